package com.nortalix.djcars.post;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.PostCreateRequest;
import com.nortalix.djcars.remote.api.SignContentApi;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.nav.PageNavigator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MediaItem;

public class Scratch2Test extends AppTestBase {
    Activity host;
    @Before public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        loginAs(7);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        server.answer(SignContentApi.apiPath, JSON.parse("{\"signResult\":\"OSS key:sig\"}"));
        server.answer("/api/alioss.callBack", JSON.parse("{\"fileId\":501}"));
        server.answer(PostCreateRequest.API_PATH, JSON.parse("{\"id\":9001,\"forumId\":3}"));
    }
    void settle(long ms) {
        org.robolectric.shadows.ShadowLooper l = shadowOf(android.os.Looper.getMainLooper());
        long end = android.os.SystemClock.uptimeMillis() + ms;
        while (android.os.SystemClock.uptimeMillis() < end) {
            for (int i = 0; i < 50 && !l.isIdle(); i++) l.runOneTask();
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
        }
    }
    Intent service(Activity a) {
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
            if (s.getComponent() != null && s.getComponent().getClassName().endsWith("AddPostService")) return s;
        }
        return null;
    }
    @Test public void quick() throws Exception {
        PageNavigator.openAddReadilyPostDefault(host, 0);
        Activity page = follow(host);
        ((EditText) page.findViewById(R.id.curr_edit_v)).setText("Washed the car, it rained.");
        settle(1500);
        System.out.println("CLICK " + shadowOf(page).clickMenuItem(R.id.menu_commit) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Intent svc = service(page);
        System.out.println("SVC " + svc + " " + (svc == null ? null : svc.getExtras()));
        Robolectric.buildService(AddPostService.class, svc).create().startCommand(0, 1);
        System.out.println("CREATE " + awaitRequests(PostCreateRequest.API_PATH, 1));
    }
    @Test public void smallVideo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        PageNavigator.openAddSmallVideoPost(host, 0, "", true);
        Activity rec = follow(host);
        System.out.println("REC " + rec + " finishing " + rec.isFinishing());
        com.nortalix.djcars.ui.widget.camera.CaptureLayout cap = (com.nortalix.djcars.ui.widget.camera.CaptureLayout) rec.findViewById(R.id.cap_fl);
        System.out.println("CAP " + cap);
        cap.getChildAt(1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(rec).getNextStartedActivityForResult();
        shadowOf(rec).getNextStartedActivity();
        System.out.println("PICK " + pick.intent + " " + pick.intent.getExtras());
        File video = new File(rec.getCacheDir(), "clip.mp4");
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 1, 2, 3, 4});
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(320, 180, android.graphics.Bitmap.Config.ARGB_8888);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video.getPath(), -1, frame);
        ArrayList<MediaItem> picked = new ArrayList<>();
        picked.add(new MediaItem(MediaItem.TYPE_VIDEO, Uri.fromFile(video), video.getPath()));
        shadowOf(rec).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        settle(300);
        System.out.println("REC finishing " + rec.isFinishing());
        Activity post = follow(rec);
        System.out.println("POST " + post + " " + post.getIntent().getExtras());
        System.out.println("COVER " + new File(video.getPath() + ".jpg").length());
        ((EditText) post.findViewById(R.id.content_et)).setText("Sunset run");
        settle(1200);
        System.out.println("CLICK " + shadowOf(post).clickMenuItem(R.id.menu_commit));
        Intent svc = service(post);
        System.out.println("SVC " + svc + " " + (svc == null ? null : svc.getExtras()));
        Robolectric.buildService(AddPostService.class, svc).create().startCommand(0, 1);
        System.out.println("CREATE " + awaitRequests(PostCreateRequest.API_PATH, 1));
        System.out.println("CALLBACKS " + server.received("/api/alioss.callBack"));
    }
}
