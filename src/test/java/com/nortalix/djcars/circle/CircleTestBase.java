package com.nortalix.djcars.circle;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Scroller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.CircleInfoRequest;
import com.nortalix.djcars.remote.api.SignContentApi;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.CircleIndexPage;
import com.nortalix.djcars.ui.page.DiscoverCirclePage_;
import com.nortalix.djcars.ui.webview.BaseWebView;
import com.nortalix.djcars.ui.webview.bridge.UI;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import me.nereo.multi_image_selector.bean.MediaItem;

/** What the circle and topic job tests share: the web engine's part, dialogs, picking a picture. */
public abstract class CircleTestBase extends AppTestBase {

    /** A circle's info as the server gives it; a test adds the fields it is about (later keys win). */
    static final String CIRCLE = "{\"circleName\":\"Wagons\",\"circleMember\":3,\"chatroomId\":\"room9\",\"joinCondition\":\"\","
            + "\"circleUrl\":\"http://127.0.0.1:18731/img/c.png\",\"noticeName\":\"Meet Sunday\",";

    /** Circle 42's home as a circle list opens it (JS go2CircleIndexPage), its web page started. */
    CircleIndexPage openCircle(String rest) throws Exception {
        server.answer(CircleInfoRequest.API_PATH, JSON.parse(CIRCLE + rest + "}"));
        DiscoverCirclePage_ discover = open(DiscoverCirclePage_.class, new Intent());
        UI.go2CircleIndexPage(loaded(discover, R.id.webView), 42, "");
        CircleIndexPage circle = (CircleIndexPage) follow(discover);
        int before = server.received(CircleInfoRequest.API_PATH).size();
        loaded(circle, R.id.browser);
        awaitRequests(CircleInfoRequest.API_PATH, before + 1);
        awaitLoaded(circle, "circleInfo");
        return circle;
    }

    /** What the web engine does when the page's browser loads: the client's start and finish callbacks. */
    static BaseWebView loaded(WebBrowser browser) {
        BaseWebView web = browser.getRefreshableView();
        String url = web.getUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        return web;
    }

    static BaseWebView loaded(Activity page, int browserId) {
        return loaded((WebBrowser) page.findViewById(browserId));
    }

    /** The web view of the page's (first) browser. */
    static BaseWebView webOf(Activity page) {
        return ((WebBrowser) findBrowser(page.findViewById(android.R.id.content))).getRefreshableView();
    }

    /** The URL the page's browser asked its web view for. */
    static String pageUrl(Activity page) {
        return webOf(page).getUrl();
    }

    private static View findBrowser(View view) {
        if (view instanceof WebBrowser) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findBrowser(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the page's title (BaseActivity.titleView, or the page's own). */
    static String title(Activity page) {
        return ((android.widget.TextView) org.robolectric.util.ReflectionHelpers.getField(page, "titleView")).getText().toString();
    }

    static JSONObject param(List<JSONObject> sent, int index) {
        return sent.get(index).getJSONObject("param");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until what the app answers on it holds (10 s at most). */
    void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app never got there");
        }
    }

    /** Waits until the page holds what its loading request brought (its field name is not null). */
    void awaitLoaded(Activity page, String field) throws InterruptedException {
        until(() -> org.robolectric.util.ReflectionHelpers.getField(page, field) != null);
    }

    /** Waits for the toast text the app shows next. */
    void awaitToast(String text) throws InterruptedException {
        until(() -> text.equals(toast()));
    }

    /** The view id of the dialog fragment the page shows last. */
    static View dialogView(FragmentActivity page, int id) {
        List<Fragment> fragments = page.getSupportFragmentManager().getFragments();
        for (int i = fragments == null ? -1 : fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof DialogFragment && fragments.get(i).getView() != null) {
                View view = fragments.get(i).getView().findViewById(id);
                if (view != null) {
                    return view;
                }
            }
        }
        throw new AssertionError("no dialog shows view " + id);
    }

    /** A finger's tap on the middle of view. */
    void tap(Activity page, View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = page.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The stand-in signs OSS uploads and answers their callback with fileId. */
    void answerUploads(long fileId) {
        server.answer(SignContentApi.apiPath, JSON.parse("{\"signResult\":\"OSS key:signature\"}"));
        server.answer("/api/alioss.callBack", JSON.parse("{\"fileId\":" + fileId + "}"));
    }

    /**
     * Answers the gallery the page opened with one JPEG, then android-crop's page with the
     * cropped file, as the picker and the cropper do.
     */
    void pickAndCrop(Activity page) throws Exception {
        ShadowActivity shadow = shadowOf(page);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        File picture = new File(page.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(MediaItem.TYPE_IMAGE, Uri.fromFile(picture), picture.getPath()));
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        idle();
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        idle();
    }
}
