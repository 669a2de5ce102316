package com.nortalix.djcars.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Scroller;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.CircleInfoRequest;
import com.nortalix.djcars.remote.api.JoinCircleApi;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.CircleIndexPage;
import com.nortalix.djcars.ui.page.DiscoverCirclePage_;
import com.nortalix.djcars.ui.webview.BaseWebView;
import com.nortalix.djcars.ui.webview.bridge.UI;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.List;

@Config(shadows = CircleJobsTest.FrameScroller.class)
public class CircleJobsTest extends AppTestBase {

    /**
     * Pull-to-refresh frames re-post their scroll step until their Scroller ends, which never
     * happens on the paused main looper's frozen clock: here each step the Scroller is asked for
     * comes one 16 ms frame later.
     */
    @Implements(Scroller.class)
    public static class FrameScroller {
        @RealObject Scroller real;

        @Implementation
        protected boolean computeScrollOffset() {
            SystemClock.sleep(16);
            return reflector(ScrollerReflector.class, real).computeScrollOffset();
        }

        @ForType(Scroller.class)
        interface ScrollerReflector {
            @Direct
            boolean computeScrollOffset();
        }
    }

    /** What the web engine does when a page loads: the client's start and finish callbacks. */
    static BaseWebView loaded(Activity page, int browserId) {
        BaseWebView web = ((WebBrowser) page.findViewById(browserId)).getRefreshableView();
        // No layout names its page (uris.xml holds none for these pages), so nothing was loaded.
        String url = web.getUrl() == null ? "about:blank" : web.getUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        return web;
    }

    @Test
    public void circleHomeLoadsAndJoins() throws Exception {
        loginAs(11);
        server.answer(CircleInfoRequest.API_PATH, JSON.parse("{\"circleName\":\"Wagons\",\"userStatus\":-1,\"noauditState\":0,\"circleMember\":3}"));
        server.answer(JoinCircleApi.apiPath, null);
        DiscoverCirclePage_ discover = open(DiscoverCirclePage_.class, new Intent());
        UI.go2CircleIndexPage(loaded(discover, R.id.webView), 42, "");
        CircleIndexPage circle = (CircleIndexPage) follow(discover);
        BaseWebView web = loaded(circle, R.id.browser);
        List<JSONObject> sent = awaitRequests(CircleInfoRequest.API_PATH, 1);
        assertEquals(42, sent.get(0).getJSONObject("param").getLongValue("circleId"));
        assertEquals("Wagons", ((TextView) circle.findViewById(R.id.title)).getText().toString());
        UI.joinCircle(web, 0);
        assertEquals(42, awaitRequests(JoinCircleApi.apiPath, 1).get(0).getJSONObject("param").getLongValue("circleId"));
    }
}
