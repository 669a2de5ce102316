package com.nortalix.djcars.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.AllProductClassifyApi;
import com.nortalix.djcars.remote.api.AllProductClassifyTwoApi;
import com.nortalix.djcars.remote.api.UpdateViewCountApi;
import com.nortalix.djcars.remote.api.UpdateViewCountRequest;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.AddLabelPage_;
import com.nortalix.djcars.ui.page.ProductClassifyPage_;
import com.nortalix.djcars.ui.page.ProductListPage_;
import com.nortalix.djcars.ui.page.ProductSharePage_;
import com.nortalix.djcars.ui.page.SettingPage_;
import com.nortalix.djcars.ui.page.TaobaoMallPage;
import com.nortalix.djcars.ui.page.VideoPlayActivity;
import com.nortalix.djcars.ui.page.WebAppPage_;
import com.nortalix.djcars.ui.page.WebPageActivity;
import com.nortalix.djcars.ui.page.WebUriPage;
import com.nortalix.djcars.ui.page.YouzanMallPage2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Web pages, the JS bridge, the malls and the product pages (jobs P1-P9). */
public class WebJobsTest extends AppTestBase {

    static final String HOST = "http://127.0.0.1:18731";

    /** Every view under root of type, in tree order. */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    static WebView web(Activity page) {
        return views(page.getWindow().getDecorView(), WebView.class).get(0);
    }

    static String loaded(Activity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    static boolean shows(Activity page, String text) {
        for (TextView view : views(page.getWindow().getDecorView(), TextView.class)) {
            if (text.equals(view.getText().toString()) && view.isShown()) {
                return true;
            }
        }
        return false;
    }

    /**
     * What a web page's script does for WebApiCore.invokeClientMethod(group, method, json): a
     * prompt() that the page's chrome client answers; gives back the JSON text the page reads.
     */
    static String bridge(WebView web, String group, String method, JSONObject json) throws Exception {
        JSONObject call = new JSONObject().put("method", "invokeClientMethod")
                .put("types", new JSONArray().put("string").put("string").put("object"))
                .put("args", new JSONArray().put(group).put(method).put(json));
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), call.toString(), "", result);
        return result.getStringResult();
    }

    /** A bridge call UI.method(args...) with the types the page gives ("string", "int", ...). */
    static String ui(WebView web, String method, Object... typedArgs) throws Exception {
        JSONArray types = new JSONArray();
        JSONArray args = new JSONArray();
        for (int i = 0; i < typedArgs.length; i += 2) {
            types.put(typedArgs[i]);
            args.put(typedArgs[i + 1]);
        }
        return bridge(web, "UI", method, new JSONObject().put("types", types).put("args", args));
    }

    /** A page's link djcar://Page?type=value&..., handed to the bridge as "goto". */
    static String go(WebView web, String uri) throws Exception {
        return bridge(web, "UI", "goto", new JSONObject().put("uri", uri));
    }

    /** The web view shows url as a page loaded into its history (what a browser engine reports). */
    static void visit(WebView web, String url) {
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** The toolbar's close button that web pages add. */
    static View closeButton(Activity page) {
        for (android.widget.ImageView view : views(page.getWindow().getDecorView(), android.widget.ImageView.class)) {
            if (view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == R.drawable.ic_close_gray) {
                return view;
            }
        }
        throw new AssertionError("no close button");
    }

    private static Intent intent(Class<?> page) {
        return new Intent(RuntimeEnvironment.getApplication(), page);
    }

    private WebAppPage_ webPage(String url) {
        return open(WebAppPage_.class, intent(WebAppPage_.class).putExtra("title", "page").putExtra("flexible_url", url));
    }

    /** P1: settings → help opens the web app page: the help url loads under the row's title; close shows once there is web history, back walks it. */
    @Test
    public void helpRowOpensTheWebPageWithItsUrl() throws Exception {
        loginAs(7);
        SettingPage_ settings = open(SettingPage_.class, intent(SettingPage_.class));
        settings.findViewById(R.id.help_item_tv).performClick();
        Activity help = follow(settings);
        assertTrue(help instanceof WebAppPage_);
        assertEquals(HOST + "/page/help_list", loaded(help));
        assertTrue(shows(help, help.getString(R.string.title_help)));
        View close = closeButton(help);
        assertEquals(View.INVISIBLE, close.getVisibility());

        WebView web = web(help);
        visit(web, HOST + "/page/help_list");
        visit(web, HOST + "/page/help_item?id=3");
        assertEquals(View.VISIBLE, close.getVisibility());
        help.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(help.isFinishing());
        close.performClick();
        assertTrue(help.isFinishing());
    }
}
