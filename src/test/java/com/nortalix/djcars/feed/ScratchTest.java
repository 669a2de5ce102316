package com.nortalix.djcars.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.IndexPage_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class ScratchTest extends AppTestBase {
    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + (v.getId() > 0 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "") + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)");
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
    static java.util.Set<?> paths(Object server) throws Exception {
        java.lang.reflect.Field f = server.getClass().getDeclaredField("received"); f.setAccessible(true);
        return ((java.util.Map) f.get(server)).keySet();
    }

    static com.nortalix.djcars.ui.webview.BaseWebView web(View v) {
        if (v instanceof com.nortalix.djcars.ui.webview.BaseWebView) return (com.nortalix.djcars.ui.webview.BaseWebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) { com.nortalix.djcars.ui.webview.BaseWebView w = web(((ViewGroup) v).getChildAt(i)); if (w != null) return w; }
        return null;
    }

    @Test
    public void detail() throws Exception {
        ShadowLog.stream = System.out;
        loginAs(5);
        server.answer(com.nortalix.djcars.remote.api.PostInfoRequest.API_PATH, com.alibaba.fastjson.JSON.parse("{\"postId\":77,\"postBarId\":3,\"uid\":9,\"title\":\"T\",\"commentCount\":12,\"favorite\":0}"));
        Activity a = open(IndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), IndexPage_.class));
        com.nortalix.djcars.ui.webview.BaseWebView w = web(a.getWindow().getDecorView());
        System.out.println("HOMEURL " + org.robolectric.Shadows.shadowOf(w).getLastLoadedUrl());
        com.nortalix.djcars.ui.webview.bridge.UI.go2PostDetailPage(w, 3, 77L);
        Activity d = follow(a);
        awaitRequests(com.nortalix.djcars.remote.api.PostInfoRequest.API_PATH, 1);
        dump(d.getWindow().getDecorView(), "");
        System.out.println("DETAILURL " + org.robolectric.Shadows.shadowOf(web(d.getWindow().getDecorView())).getLastLoadedUrl());
        System.out.println("SENT " + server.received(com.nortalix.djcars.remote.api.PostInfoRequest.API_PATH));
    }

    @Test
    public void index() throws Exception {
        ShadowLog.stream = System.out;
        loginAs(5);
        Activity a = open(IndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), IndexPage_.class));
        Thread.sleep(1500); idle();
        dump(a.getWindow().getDecorView(), "");
        System.out.println("PATHS " + paths(server));
    }
}
