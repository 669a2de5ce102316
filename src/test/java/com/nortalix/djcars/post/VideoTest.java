/*
 * Covers the small-video flows: reaching the recorder through the web bridge, picking a clip from
 * its gallery, and publishing a small-video post that uploads a cover and the video. Other tests
 * cover the preview page in three modes, full-screen playback from a web page, the small-video
 * list with and without a saved draft, and the detail page that holds playback behind a tip. Pages
 * are opened by PageNavigator or bridge calls, then picked up with follow, and server answers are
 * set before the step that needs them. Every clip comes from clip(), which registers a first frame
 * with the shadow media retriever.
 */
package com.nortalix.djcars.post;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.api.PostCreateRequest;
import com.nortalix.djcars.remote.api.PostInfoRequest;
import com.nortalix.djcars.ui.page.AddSmallVideoPostPage_;
import com.nortalix.djcars.ui.page.SmallVideoControlDetailPage;
import com.nortalix.djcars.ui.page.SmallVideoListPage;
import com.nortalix.djcars.ui.page.VideoPlayActivity;
import com.nortalix.djcars.ui.page.VideoRecorderActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.bridge.UI;
import com.nortalix.djcars.ui.widget.camera.CaptureLayout;
import com.nortalix.djcars.ui.widget.ijkplayer.CLayoutVideoPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.nereo.multi_image_selector.bean.MediaItem;

/** Jobs F5 and Q1-Q5: recording or picking a video, the small-video post, preview, play, feed, detail. */
public class VideoTest extends PostTestSupport {

    @Test
    public void q1_pickedVideoOpensTheSmallVideoPost() throws Exception {
        // Without the camera feature the recorder finishes at once (as q1_recorderNeedsACamera
        // shows), so it is turned on before opening.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        UI.go2AddSmallVideoPage(new WebView(host));
        Activity recorder = follow(host);
        assertTrue(recorder instanceof VideoRecorderActivity);
        assertFalse(recorder.isFinishing());

        ((CaptureLayout) recorder.findViewById(R.id.cap_fl)).getChildAt(1).performClick();
        // The start for a result is also recorded as a plain start; draining the plain one lets
        // follow(recorder) find the post page started afterwards.
        ShadowActivity.IntentForResult gallery = shadowOf(recorder).getNextStartedActivityForResult();
        shadowOf(recorder).getNextStartedActivity();
        // The gallery is asked to limit picked videos to 16000 ms.
        assertEquals(16000L, gallery.intent.getLongExtra("max_duration", 0));
        File video = clip(recorder);
        ArrayList<MediaItem> picked = new ArrayList<>(Arrays.asList(new MediaItem(MediaItem.TYPE_VIDEO, Uri.fromFile(video), video.getPath())));
        shadowOf(recorder).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        // A picked video finishes the recorder and starts the small-video post page.
        assertTrue(recorder.isFinishing());

        Activity post = follow(recorder);
        assertTrue(post instanceof AddSmallVideoPostPage_);
        // The clip becomes the first content of the DAO built with 12, with content type 2, the
        // clip path as link and a cover file made from the frame clip() registered.
        PostContent stored = new PostContentDao(12).findContents().get(0);
        assertEquals(2, stored.getContentType());
        assertEquals(video.getPath(), stored.getLink());
        // A non-empty cover file shows the frame was written to disk.
        assertTrue(new File(stored.getImagePath()).length() > 0);
    }

    @Test
    public void q1_recorderNeedsACamera() throws Exception {
        // No camera feature is set in this test, so the recorder finishes right away with the
        // toast below.
        UI.go2AddSmallVideoPage(new WebView(host));
        Activity recorder = follow(host);
        assertTrue(recorder.isFinishing());
        assertEquals("Sorry, your phone does not have a camera!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void f5_smallVideoPostUploadsCoverAndVideo() throws Exception {
        // The cover and the video upload both get file id 701, so coverImageId and videoId are
        // both expected to be 701.
        answerUploads(701);
        server.answer(PostCreateRequest.API_PATH, JSON.parse("{\"id\":9003,\"forumId\":0}"));
        File video = clip(host);
        // Starts the post page with the extras a recorder returns: the clip path, length 8, a
        // 180x320 size and no topic.
        host.startActivity(new Intent(host, AddSmallVideoPostPage_.class).putExtra("recorder_result_data", video.getPath())
                .putExtra("recorder_result_length", 8).putExtra("recorder_result_width", 180).putExtra("recorder_result_height", 320)
                .putExtra("topicId", 0L).putExtra("topic_name", ""));
        Activity post = follow(host);
        ((EditText) post.findViewById(R.id.content_et)).setText("Sunset run");
        // Gives the page 1200 ms of clock time to prepare before the commit tap.
        settle(1200);
        assertTrue(shadowOf(post).clickMenuItem(R.id.menu_commit));
        assertTrue(post.isFinishing());
        runAddPostService();

        JSONObject param = awaitRequests(PostCreateRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(5, param.getIntValue("modeId"));
        assertEquals(701, param.getIntValue("coverImageId"));
        JSONArray contents = param.getJSONArray("contentList");
        assertEquals(701, contents.getJSONObject(0).getIntValue("videoId"));
        assertEquals("Sunset run", contents.getJSONObject(1).getString("content"));
        List<JSONObject> uploads = server.received(OSS_CALLBACK);
        // Two callbacks arrive, the cover's first and the video's second, so index 1 is the video
        // upload.
        assertEquals(2, uploads.size());
        JSONObject videoUpload = uploads.get(1).getJSONObject("param");
        assertEquals("2", videoUpload.getString("typeId"));
        assertEquals("701", videoUpload.getString("imageId"));
        // The bytes the fake OSS stored under the callback's fileKey must equal the clip on disk.
        assertArrayEquals(Files.readAllBytes(video.toPath()), server.uploads("/1/" + videoUpload.getString("fileKey")).get(0));
        // Once published, no post of type 12 stays stored.
        assertNull(PostDao.findByType(12));
    }

    @Test
    public void q2_previewDoneReturnsOk() throws Exception {
        File video = clip(host);
        // Mode 3 shows a done button; followForResult opens the preview and keeps the request so
        // the result code can be read after the tap.
        PageNavigator.openVideoPreview(host, video.getPath(), 3);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        Activity preview = followForResult(host, request);
        preview.findViewById(R.id.btn_done).performClick();
        assertTrue(preview.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());

        // Mode 0 is watch-only: the done button is invisible and the title is the video string.
        PageNavigator.openVideoPreview(host, video.getPath(), 0);
        Activity watchOnly = follow(host);
        assertEquals(View.INVISIBLE, watchOnly.findViewById(R.id.btn_done).getVisibility());
        assertEquals(watchOnly.getString(R.string.post_title_video), ((TextView) watchOnly.findViewById(R.id.title)).getText().toString());

        // A null path cannot be played, so the page finishes with the play-fail toast.
        PageNavigator.openVideoPreview(host, null, 0);
        Activity nothing = follow(host);
        assertTrue(nothing.isFinishing());
        assertEquals(nothing.getString(R.string.state_start_play_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void q3_webPageVideoPlaysFullScreen() throws Exception {
        // A bridge call without a title gets the default video title; playOnlineVideo below passes
        // its own title, which the player shows instead.
        UI.go2PlayVideoPage(new WebView(host), "http://127.0.0.1:18731/v/9.mp4");
        Activity player = follow(host);
        assertTrue(player instanceof VideoPlayActivity);
        CLayoutVideoPlayer view = (CLayoutVideoPlayer) player.findViewById(R.id.video_player);
        assertEquals(player.getString(R.string.post_title_video), view.getTitleTextView().getText().toString());

        PageNavigator.playOnlineVideo(host, "Track day", "http://127.0.0.1:18731/v/10.mp4");
        Activity titled = follow(host);
        assertEquals("Track day", ((CLayoutVideoPlayer) titled.findViewById(R.id.video_player)).getTitleTextView().getText().toString());
    }

    @Test
    public void q4_smallVideoListLoadsItsTabAndRecords() throws Exception {
        // Opening on the newest tab loads only that tab's web page; the hot tab's page must not be
        // loaded.
        PageNavigator.openSmallVideoList(host, SmallVideoListPage.TAB_NEWEST);
        Activity list = follow(host);
        List<String> loaded = new ArrayList<>();
        for (WebView web : views(list.getWindow().getDecorView(), WebView.class)) {
            loaded.add(shadowOf(web).getLastLoadedUrl());
        }
        assertTrue(loaded.toString(), loaded.contains("http://127.0.0.1:18731/page/small_video_newest"));
        assertFalse(loaded.toString(), loaded.contains("http://127.0.0.1:18731/page/small_video_hot"));

        // With no saved draft, the add button starts the recorder with the small-video flag set.
        list.findViewById(R.id.add_menu_iv).performClick();
        idle();
        Intent recorder = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoRecorderActivity.class.getName(), recorder.getComponent().getClassName());
        assertTrue(recorder.getBooleanExtra("recorder_result_for_small_video", false));

        // With a topic of type 12 saved, tapping add starts nothing and shows a dialog first.
        PostDao.saveTopicOfType(0, "", 12);
        list.findViewById(R.id.add_menu_iv).performClick();
        idle();
        assertNull(shadowOf(list).getNextStartedActivity());
        // The dialog is the last fragment of the page's manager; its confirm button is found by
        // its text.
        View keep = byText(((android.support.v4.app.DialogFragment) ((SmallVideoListPage) list).getSupportFragmentManager()
                .getFragments().get(((SmallVideoListPage) list).getSupportFragmentManager().getFragments().size() - 1))
                .getDialog().getWindow().getDecorView(), list.getString(R.string.control_confirm));
        keep.performClick();
        idle();
        // Confirming the dialog opens the small-video post page directly, without the recorder.
        assertEquals(AddSmallVideoPostPage_.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void q5_smallVideoDetailAsksBeforePlayingOffWifi() throws Exception {
        // The answer names post bar 3 and post 77, which the detail web URL below must carry as
        // forumId=3 and postId=77.
        server.answer(PostInfoRequest.API_PATH, JSON.parse("{\"postId\":77,\"postBarId\":3,\"uid\":9,\"commentCount\":2,\"favorite\":0,"
                + "\"videoUrl\":\"http://127.0.0.1:18731/v/77.mp4\",\"smallCoverImgUrl\":\"\"}"));
        UI.go2SmallVideoDetailPage(new WebView(host), 3, 77L);
        Activity detail = follow(host);
        assertTrue(detail instanceof SmallVideoControlDetailPage);
        JSONObject param = awaitRequests(PostInfoRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(77L, param.getLongValue("postId"));
        WebView web = views(detail.getWindow().getDecorView(), WebView.class).get(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18731/page/post_detail?forumId=3&postId=77"));

        // Robolectric loads nothing itself, so the client's start and finish callbacks are called
        // by hand to reach the after-load state.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        idle();
        View wifiTip = detail.findViewById(R.id.wifi_tip_1);
        // After the load, playback is held back: the tip and thumbnail show while the loading view
        // stays gone.
        assertEquals(View.VISIBLE, wifiTip.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.thumb).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.loading).getVisibility());
    }
}
