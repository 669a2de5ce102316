package com.nortalix.djcars.post;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.SignContentApi;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.dialog.InputLinkDialog;
import com.nortalix.djcars.ui.page.IndexPage_;
import com.nortalix.djcars.util.ClickGuard;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Helpers of the post and video job tests. Some pages (pull-to-refresh lists) scroll by posting
 * to the main looper at the same instant until the clock moves, so these tests run the looper in
 * 16 ms frames (settle) instead of AppTestBase.idle().
 */
public abstract class PostTestSupport extends AppTestBase {
    /** The callback path OSS posts each upload's info to (OssUploader). */
    static final String OSS_CALLBACK = "/api/alioss.callBack";

    protected Activity host;

    @Before
    public void logIn() throws Exception {
        loginAs(7);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        humanPause();
    }

    /** The OSS signature and upload callback answers every upload needs. */
    protected void answerUploads(long fileId) {
        server.answer(SignContentApi.apiPath, JSON.parse("{\"signResult\":\"OSS test:c2ln\"}"));
        server.answer(OSS_CALLBACK, JSON.parse("{\"fileId\":" + fileId + "}"));
    }

    /** A user's pause between taps, so ClickGuard takes the next tap as a new one. */
    protected void humanPause() throws Exception {
        for (String name : new String[]{"lastClickTime", "lastRapidClickTime"}) {
            java.lang.reflect.Field field = ClickGuard.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setLong(null, 0L);
        }
    }

    /** Runs the main looper for ms of clock time, frame by frame. */
    protected void settle(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < end) {
            for (int i = 0; i < 50 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
    }

    @Override
    protected void idle() {
        settle(100);
    }

    @Override
    protected <T extends Activity> T open(Class<T> page, Intent intent) {
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        settle(500);
        return activity;
    }

    @Override
    protected Activity follow(Activity from) {
        shadowOf(from).getNextStartedActivityForResult();
        return super.follow(from);
    }

    /** The page from started for a result, opened; request is left in request[0]. */
    protected Activity followForResult(Activity from, ShadowActivity.IntentForResult[] request) {
        request[0] = shadowOf(from).getNextStartedActivityForResult();
        if (request[0] == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing for a result");
        }
        shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(request[0].intent.getComponent().getClassName());
            return open(page, request[0].intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result page set back to from, as the platform does when page finishes. */
    protected void deliver(Activity from, ShadowActivity.IntentForResult request, Activity page) {
        shadowOf(from).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
    }

    /** The last start of AddPostService the app asked for, or null. */
    protected Intent addPostServiceStart() {
        Intent started = null;
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (s.getComponent() != null && s.getComponent().getClassName().equals(AddPostService.class.getName())) {
                started = s;
            }
        }
        return started;
    }

    /** Starts the AddPostService the app asked for last and runs its publish thread. */
    protected void runAddPostService() {
        Intent started = addPostServiceStart();
        if (started == null) {
            throw new AssertionError("AddPostService was not started");
        }
        // lets running pull-to-refresh scrolls end first: the controller idles the looper without moving the clock
        settle(1000);
        Robolectric.buildService(AddPostService.class, started).create().startCommand(0, 1);
    }

    static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the menu action view (the page's own TextView in the toolbar) that shows text. */
    protected void clickAction(Activity page, int textRes) {
        View view = byText(page.getWindow().getDecorView(), page.getString(textRes));
        if (view == null) {
            throw new AssertionError("no " + page.getString(textRes) + " on " + page.getClass().getSimpleName());
        }
        view.performClick();
        idle();
    }

    /** Opens the publish menu on the home page and the editor of its entry. */
    protected Activity fromPublishMenu(int entry) {
        IndexPage_ home = open(IndexPage_.class, new Intent());
        ((FragmentTabHost) home.findViewById(R.id.footer_tab_host)).getTabWidget().getChildAt(2).performClick();
        idle();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) menu.getContentView().findViewById(R.id.gv_add_post)).performItemClick(null, entry, entry);
        return follow(home);
    }

    /** Opens the editor's "more" panel, lets it lay out and taps its item titled title. */
    protected void tapMore(Activity editor, String title) {
        editor.findViewById(R.id.more).performClick();
        settle(500);
        ((View) byText(editor.findViewById(R.id.gv_apps), title).getParent()).performClick();
        idle();
    }

    /** Types url into the link dialog the editor shows and confirms it. */
    protected void confirmLink(Activity editor, String url) {
        for (Fragment shown : ((FragmentActivity) editor).getSupportFragmentManager().getFragments()) {
            if (shown instanceof InputLinkDialog) {
                views(shown.getView(), EditText.class).get(0).setText(url);
                byText(shown.getView(), editor.getString(android.R.string.ok)).performClick();
            }
        }
        idle();
    }

    /** A clip on disk whose first frame the media retriever gives, as a camera leaves one. */
    static File clip(Activity where) throws Exception {
        File video = new File(where.getCacheDir(), "clip.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 7, 7, 7, 7});
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        return video;
    }

    /** A real JPEG file, as a camera or the gallery leaves one. */
    static File jpeg(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }
}
