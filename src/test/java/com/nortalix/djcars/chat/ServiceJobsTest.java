/*
 * Robolectric tests for the app's other background services and receivers: APK download with the
 * install offer, voice playback started from a web page, the network type sent with requests,
 * comment posting with its retry bar, and answer sending with uploads. Robolectric records service
 * starts without running them. Each test therefore lets the app ask for a start, takes the
 * recorded intent with NoticeJobsTest.nextStart and builds the service from it. File downloads go
 * to a local MockWebServer whose queued responses script success and failure, while API calls go
 * to the AppTestBase fake server. Results produced off the main thread are awaited with waitFor,
 * which polls and runs the main looper.
 */
package com.nortalix.djcars.chat;

import static com.nortalix.djcars.chat.NoticeJobsTest.PULL;
import static com.nortalix.djcars.chat.NoticeJobsTest.nextStart;
import static com.nortalix.djcars.chat.NoticeJobsTest.notification;
import static com.nortalix.djcars.chat.NoticeJobsTest.startNoticeService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.model.Comment;
import com.nortalix.djcars.remote.api.NewReplyRequest;
import com.nortalix.djcars.remote.api.PostReplyRequest;
import com.nortalix.djcars.remote.api.PushActivityCountRequest;
import com.nortalix.djcars.remote.api.SignContentApi;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.service.DownloadService;
import com.nortalix.djcars.service.NetworkChangeReceiver;
import com.nortalix.djcars.service.SendAnswerService;
import com.nortalix.djcars.service.notice.NoticeServiceManager;
import com.nortalix.djcars.service.voice.VoiceService;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.NoticePage_;
import com.nortalix.djcars.ui.page.SettingPage_;
import com.nortalix.djcars.ui.page.nav.PageNavigator;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Services and receivers S1-S3, S6 and S8 (the notice ones are in NoticeJobsTest). */
public class ServiceJobsTest extends AppTestBase {

    /** Runs the main looper until what the app does off it has shown (10 s at most). */
    void waitFor(java.util.function.BooleanSupplier shown) throws InterruptedException {
        // Same polling as NoticeJobsTest.waitFor: 100 rounds of 100 ms that end quietly, so the
        // assertion that follows is what fails on a timeout.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    @Test
    public void newVersionNoticeDownloadsTheApkAndOffersTheInstall() throws Exception {
        // The queue order is the script: one 200 with the body "apk-bytes", then three 404s that
        // the second download below consumes.
        okhttp3.mockwebserver.MockWebServer files = new okhttp3.mockwebserver.MockWebServer();
        files.enqueue(new okhttp3.mockwebserver.MockResponse().setBody("apk-bytes"));
        for (int i = 0; i < 3; i++) {
            files.enqueue(new okhttp3.mockwebserver.MockResponse().setResponseCode(404));
        }
        files.start();
        // a fresh process has no forced upgrade under way (the flag is static)
        java.lang.reflect.Field force = com.nortalix.djcars.ui.page.base.BaseActivity.class.getDeclaredField("forceUpdateFlag");
        force.setAccessible(true);
        // The field is static, so null is the target. The value is written before the notification
        // tap reads it.
        force.set(null, 0);
        try {
            loginAs(851);
            // A type 1 item carries a pkgDownUrl on the local server. Tapping its notification is
            // expected to ask for a DownloadService start.
            server.answer(PULL, JSON.parse("{\"page\":{\"totalPage\":1,\"currPage\":1},\"list\":[{\"noticeType\":1,"
                    + "\"needPop\":1,\"title\":\"New version\",\"pkgDownUrl\":\"" + files.url("/app.apk") + "\"}]}"));
            server.answer(PushActivityCountRequest.API_PATH, new JSONObject());
            startNoticeService();
            waitFor(() -> notification(17) != null);
            notification(17).contentIntent.send();
            idle();
            // The tap only records a start request; startDownloadService turns it into a running
            // service with one command.
            startDownloadService();
            // peek leaves the intent queued, so the getNextStartedActivity that follows still
            // reads it.
            waitFor(() -> shadowOf(MainApp.getInstance()).peekNextStartedActivity() != null);
            android.content.Intent install = shadowOf(MainApp.getInstance()).getNextStartedActivity();
            assertEquals(android.content.Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install intent's data path names the saved file, and its bytes must equal the
            // served body exactly.
            assertEquals("apk-bytes", new String(java.nio.file.Files.readAllBytes(
                    new java.io.File(install.getData().getPath()).toPath()), "UTF-8"));
            assertEquals("/app.apk", files.takeRequest().getPath());

            // a download that fails three times says so
            DownloadService.startDownloadWithIcon(MainApp.getInstance(), 0, "again", "again", files.url("/app.apk").toString(), null);
            startDownloadService();
            waitFor(() -> files.getRequestCount() == 4 && ShadowToast.getTextOfLatestToast() != null);
            assertEquals(MainApp.getInstance().getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            files.shutdown();
        }
    }

    @Test
    public void aDownloadThatFailsOnceIsTriedAgainAndInstalls() throws Exception {
        okhttp3.mockwebserver.MockWebServer files = new okhttp3.mockwebserver.MockWebServer();
        // A 503 first, then the body: the second attempt succeeds, so the request count ends at 2.
        files.enqueue(new okhttp3.mockwebserver.MockResponse().setResponseCode(503));
        files.enqueue(new okhttp3.mockwebserver.MockResponse().setBody("apk-bytes"));
        files.enqueue(new okhttp3.mockwebserver.MockResponse().setBody("apk-bytes"));
        files.start();
        try {
            DownloadService.startDownloadWithIcon(MainApp.getInstance(), 0, "retry", "retry", files.url("/app.apk").toString(), null);
            startDownloadService();
            waitFor(() -> shadowOf(MainApp.getInstance()).peekNextStartedActivity() != null);
            android.content.Intent install = shadowOf(MainApp.getInstance()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("apk-bytes", new String(java.nio.file.Files.readAllBytes(
                    new java.io.File(install.getData().getPath()).toPath()), "UTF-8"));
            assertEquals(2, files.getRequestCount());
        } finally {
            files.shutdown();
        }
    }

    /** The system starts the download service the app asked for. */
    void startDownloadService() {
        // Takes the next recorded DownloadService start, runs onCreate and delivers a single
        // onStartCommand with startId 1.
        Robolectric.buildService(DownloadService.class, nextStart(DownloadService.class)).create().startCommand(0, 1);
    }

    @Test
    public void aWebPagePlaysVoicesInTurnInTheBackground() throws Exception {
        String first = "http://127.0.0.1/voice/1.amr";
        String second = "http://127.0.0.1/voice/2.amr";
        // Both URLs get shadow media info of 3000 ms and 2000 ms with no preparation delay. The
        // first duration comes back in the bridge callback checked below.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(first),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(second),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        loginAs(861);
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.openNotice(me, 0, false);
        org.robolectric.android.controller.ActivityController<NoticePage_> notices =
                Robolectric.buildActivity(NoticePage_.class, shadowOf(me).getNextStartedActivity()).setup();
        idle();
        NoticePage_ page = notices.get();
        // The first WebView found in the pager is the target. playVoice gets both URLs joined by a
        // comma and a callback with id 7 on the "bridge" object.
        WebView web = findWebView(page.findViewById(R.id.view_pager));
        com.nortalix.djcars.ui.webview.bridge.UI.playVoice(web, 0, first + "," + second,
                new com.jsbridge.core.JsCallback(web, "bridge", 7));
        java.util.List<android.content.Intent> asked = new java.util.ArrayList<>();
        // playVoice is expected to ask for two VoiceService starts, collected in the order they
        // appear.
        waitFor(() -> {
            android.content.Intent next = nextStart(VoiceService.class);
            if (next != null) {
                asked.add(next);
            }
            return asked.size() == 2;
        });
        // The service is built from the first request only. The second is handed to the same
        // instance afterwards, so both act on one player.
        VoiceService voice = Robolectric.buildService(VoiceService.class, asked.get(0)).create().startCommand(0, 1).get();
        // each command runs on its own background thread: the play waits for the queue it plays from
        waitFor(() -> voiceQueueRestored(voice, asked.get(0)));
        voice.onStartCommand(asked.get(1), 0, 2);
        waitFor(() -> voice.isPlaying());
        // The page is told the first voice's 3000 ms duration through callback 7.
        waitFor(() -> "javascript:bridge.callback(7,1,3000);".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("javascript:bridge.callback(7,1,3000);", shadowOf(web).getLastLoadedUrl());
        // the first voice ends and the second, prepared meanwhile, takes over
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        waitFor(() -> voice.getPlayIndex() == 1);
        assertEquals(1, voice.getPlayIndex());

        // leaving the page stops the voice and tells the page
        notices.pause();
        // Pausing the page asks for a third VoiceService start, delivered here by hand with
        // startId 3; the -1 callback and the stopped player follow from it.
        voice.onStartCommand(nextStart(VoiceService.class), 0, 3);
        waitFor(() -> "javascript:bridge.callback(7,1,-1);".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("javascript:bridge.callback(7,1,-1);", shadowOf(web).getLastLoadedUrl());
        assertFalse(voice.isPlaying());
    }

    /**
     * Same depth-first walk as NoticeJobsTest.loadedUrl, but it returns the first WebView itself,
     * whether it has loaded anything or not.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device's networks change: wifi and mobile (with its radio type) connected or not. */
    static void networks(boolean wifi, boolean mobile, int radio) {
        // Both networks are replaced with shadow NetworkInfo objects, and radio is the mobile
        // subtype. The active network is wifi first, then mobile, else null. The
        // CONNECTIVITY_ACTION broadcast lets a registered receiver notice the change.
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager)
                MainApp.getInstance().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo wifiInfo = org.robolectric.shadows.ShadowNetworkInfo.newInstance(null,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, wifi ? android.net.NetworkInfo.State.CONNECTED
                        : android.net.NetworkInfo.State.DISCONNECTED);
        android.net.NetworkInfo mobileInfo = org.robolectric.shadows.ShadowNetworkInfo.newInstance(null,
                android.net.ConnectivityManager.TYPE_MOBILE, radio, true, mobile ? android.net.NetworkInfo.State.CONNECTED
                        : android.net.NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowOf(manager).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, mobileInfo);
        shadowOf(manager).setActiveNetworkInfo(wifi ? wifiInfo : mobile ? mobileInfo : null);
        MainApp.getInstance().sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void requestsCarryTheNetworkTypeTheReceiverSaw() throws Exception {
        // MainApp registers its receiver once per process; each test is a fresh process
        MainApp.connectivityReceiver = new NetworkChangeReceiver();
        // Registered on the app context for CONNECTIVITY_ACTION, so the broadcasts sent by
        // networks() reach it.
        MainApp.getInstance().registerReceiver(MainApp.connectivityReceiver,
                new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        loginAs(871);
        // An empty list, because each pull only serves to show the common.nw value sent with it.
        server.answer(PULL, JSON.parse("{\"page\":{\"totalPage\":1,\"currPage\":1},\"list\":[]}"));
        // Mobile only with LTE, so the first pull must carry "4g".
        networks(false, true, android.telephony.TelephonyManager.NETWORK_TYPE_LTE);
        idle();
        startNoticeService();
        assertEquals("4g", awaitRequests(PULL, 1).get(0).getJSONObject("common").getString("nw"));
        // Wifi only now; a manual requestNotice makes a second pull that must carry "wifi".
        networks(true, false, 0);
        idle();
        NoticeServiceManager.requestNotice(MainApp.getInstance());
        assertEquals("wifi", awaitRequests(PULL, 2).get(1).getJSONObject("common").getString("nw"));
        // a lost network keeps the last known type
        networks(false, false, 0);
        idle();
        NoticeServiceManager.requestNotice(MainApp.getInstance());
        assertEquals("wifi", awaitRequests(PULL, 3).get(2).getJSONObject("common").getString("nw"));
    }

    /** The views the app has put on the screen outside its pages (message bars and the like). */
    static View windowViewWithText(String text) {
        // Goes through every view the shadow WindowManager holds and returns the first whose tree
        // contains a TextView with exactly that text, or null.
        android.view.WindowManager manager = (android.view.WindowManager)
                MainApp.getInstance().getSystemService(android.content.Context.WINDOW_SERVICE);
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(manager)).getViews()) {
            if (hasText(view, text)) {
                return view;
            }
        }
        return null;
    }

    static boolean hasText(View view, String text) {
        // The match is exact and the search depth-first: the whole TextView text must equal the
        // given text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aRefusedCommentStaysADraftAndItsBarSendsItAgain() throws Exception {
        loginAs(891);
        // Seeds a draft comment and its text "Nice car" under the same key values the DAO is
        // queried with below.
        new Comment(3, 77L, 0L).save();
        new PostContentDao(3, 77L, 0L, 3).saveTextContent(1, 0, "Nice car");
        // The reply endpoint refuses with code 5000003 and the message "too fast", which later
        // labels the retry bar.
        server.fail(PostReplyRequest.API_PATH, 5000003, "too fast");
        // The settings page only serves as an activity context for starting the service.
        Activity page = open(SettingPage_.class, new android.content.Intent(MainApp.getInstance(), SettingPage_.class));
        // what the comment editor does on send
        AddPostService.startCommentPost(page, 3, 77L, 0L, 0, 3);
        AddPostService service = Robolectric.buildService(AddPostService.class, nextStart(AddPostService.class))
                .create().startCommand(0, 1).get();
        awaitRequests(PostReplyRequest.API_PATH, 1);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // After the refusal the service has stopped itself, the comment's publish status is 2 and
        // its text is kept as a draft.
        assertEquals(2, DataSupport.findFirst(Comment.class).getPublishStatus());
        assertEquals("Nice car", new PostContentDao(3, 77L, 0L, 3).findContents().get(0).getContent());

        // The reply now succeeds with commentId 903. Clicking the "too fast" bar must ask for a
        // new AddPostService start for post 77.
        server.answer(PostReplyRequest.API_PATH, JSON.parse("{\"commentId\":903}"));
        waitFor(() -> windowViewWithText("too fast") != null);
        windowViewWithText("too fast").performClick();
        android.content.Intent again = nextStart(AddPostService.class);
        assertEquals(77L, again.getLongExtra("postId", 0));
        Robolectric.buildService(AddPostService.class, again).create().startCommand(0, 2);
        assertEquals("Nice car", awaitRequests(PostReplyRequest.API_PATH, 2).get(1).getJSONObject("param")
                .getJSONArray("contentList").getJSONObject(0).getString("content"));
        // Success deletes the saved text, which the test waits for before asserting.
        waitFor(() -> new PostContentDao(3, 77L, 0L, 3).findContents().isEmpty());
        assertTrue(new PostContentDao(3, 77L, 0L, 3).findContents().isEmpty());
    }

    /** A publishing comment's bar opens a sliding bar; one whose drag the system cancels still goes away. */
    @Test
    public void aSlidingBarWhoseDragIsCancelledStillGoesAway() throws Exception {
        loginAs(891);
        new Comment(3, 77L, 0L).save();
        new PostContentDao(3, 77L, 0L, 3).saveTextContent(1, 0, "Nice car");
        // This time the reply succeeds, so the window bar shows the comment_is_ing_content text
        // while posting.
        server.answer(PostReplyRequest.API_PATH, JSON.parse("{\"commentId\":903}"));
        Activity page = open(SettingPage_.class, new android.content.Intent(MainApp.getInstance(), SettingPage_.class));
        AddPostService.startCommentPost(page, 3, 77L, 0L, 0, 3);
        Robolectric.buildService(AddPostService.class, nextStart(AddPostService.class)).create().startCommand(0, 1);
        String publishing = page.getString(R.string.comment_is_ing_content);
        waitFor(() -> windowViewWithText(publishing) != null);
        View bar = windowViewWithText(publishing);
        // Clicking the bar replaces it with a different window view that has the same text: the
        // sliding bar.
        bar.performClick();
        idle();
        View slide = windowViewWithText(publishing);
        assertTrue(slide != null && slide != bar);
        // Down at x 10, a move to x 90, then a cancel, so the drag never ends with an up event.
        // Five seconds on the main looper must then leave the sliding bar detached from its
        // parent.
        long t = android.os.SystemClock.uptimeMillis();
        slide.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        slide.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 90, 10, 0));
        slide.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_CANCEL, 90, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertNull(slide.getParent());
    }

    @Test
    public void aVoiceAnswerIsUploadedBeforeItIsSent() throws Exception {
        loginAs(895);
        // the answer the answer page saved: one recorded voice
        java.io.File voiceFile = java.io.File.createTempFile("answer", ".amr");
        java.nio.file.Files.write(voiceFile.toPath(), "voice-bytes".getBytes("UTF-8"));
        com.nortalix.djcars.db.model.Answer answer = new com.nortalix.djcars.db.model.Answer();
        answer.setQaId(71);
        com.nortalix.djcars.db.dao.AnswerDao.saveOrUpdate(answer);
        com.nortalix.djcars.db.model.QaContent voice = new com.nortalix.djcars.db.model.QaContent();
        voice.setQaId(71);
        voice.setContentType(1);
        voice.setVoicePath(voiceFile.getPath());
        voice.setVoiceTimeLength(12);
        com.nortalix.djcars.db.dao.QaContentDao.saveQaContent(voice);
        server.answer(NewReplyRequest.API_PATH, new JSONObject());
        // The sign endpoint returns a signature string, and the upload callback returns fileId
        // 905, which must appear in the sent answer's first content item.
        server.answer(SignContentApi.apiPath, JSON.parse("{\"signResult\":\"OSS key:sig\"}"));
        server.answer("/api/alioss.callBack", JSON.parse("{\"fileId\":905}"));

        // what the answer page does to send it
        SendAnswerService.start(MainApp.getInstance(), 71, true);
        Robolectric.buildService(SendAnswerService.class, nextStart(SendAnswerService.class)).create().startCommand(0, 1);
        JSONObject sent = awaitRequests(NewReplyRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(71L, sent.getLongValue("qaId"));
        assertEquals(1, sent.getIntValue("isPublic"));
        assertEquals(905L, sent.getJSONArray("contentList").getJSONObject(0).getLongValue("fileId"));
        // Success removes the Answer row; the test waits for that because sending runs off the
        // main thread.
        waitFor(() -> com.nortalix.djcars.db.dao.AnswerDao.findByQaId(71) == null);
        assertNull(com.nortalix.djcars.db.dao.AnswerDao.findByQaId(71));
        assertEquals(MainApp.getInstance().getString(R.string.qa_send_answer_success_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedVoiceAnswerIsNotifiedAndItsNotificationSendsItAgain() throws Exception {
        loginAs(895);
        // the answer the answer page saved: one recorded voice
        java.io.File voiceFile = java.io.File.createTempFile("answer", ".amr");
        java.nio.file.Files.write(voiceFile.toPath(), "voice-bytes".getBytes("UTF-8"));
        com.nortalix.djcars.db.model.Answer answer = new com.nortalix.djcars.db.model.Answer();
        answer.setQaId(71);
        com.nortalix.djcars.db.dao.AnswerDao.saveOrUpdate(answer);
        com.nortalix.djcars.db.model.QaContent voice = new com.nortalix.djcars.db.model.QaContent();
        voice.setQaId(71);
        voice.setContentType(1);
        voice.setVoicePath(voiceFile.getPath());
        voice.setVoiceTimeLength(12);
        com.nortalix.djcars.db.dao.QaContentDao.saveQaContent(voice);
        server.answer(NewReplyRequest.API_PATH, new JSONObject());
        server.answer(SignContentApi.apiPath, JSON.parse("{\"signResult\":\"OSS key:sig\"}"));
        // The upload callback fails with code 5000 and "voice host busy". No answer request may go
        // out, the Answer's public state becomes 3, notification 1 appears and the message is
        // toasted.
        server.fail("/api/alioss.callBack", 5000, "voice host busy");

        SendAnswerService.start(MainApp.getInstance(), 71, true);
        SendAnswerService service = Robolectric.buildService(SendAnswerService.class, nextStart(SendAnswerService.class))
                .create().startCommand(0, 1).get();
        waitFor(() -> notification(1) != null);
        assertEquals(MainApp.getInstance().getString(R.string.qa_send_answer_fail_tip_title),
                shadowOf(notification(1)).getContentTitle().toString());
        assertEquals(3, com.nortalix.djcars.db.dao.AnswerDao.findByQaId(71).getPublicState());
        assertEquals("voice host busy", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received(NewReplyRequest.API_PATH).isEmpty());

        // the voice host takes it now; the notification sends the answer again
        server.answer("/api/alioss.callBack", JSON.parse("{\"fileId\":905}"));
        // getSavedIntent reads the intent inside the notification's PendingIntent. Delivering it
        // to the running service with startId 2 replays what the tap carries.
        android.content.Intent again = shadowOf(notification(1).contentIntent).getSavedIntent();
        service.onStartCommand(again, 0, 2);
        JSONObject sent = awaitRequests(NewReplyRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(71L, sent.getLongValue("qaId"));
        assertEquals(1, sent.getIntValue("isPublic"));
        assertEquals(905L, sent.getJSONArray("contentList").getJSONObject(0).getLongValue("fileId"));
        waitFor(() -> com.nortalix.djcars.db.dao.AnswerDao.findByQaId(71) == null);
        assertNull(com.nortalix.djcars.db.dao.AnswerDao.findByQaId(71));
    }

    /** An answer sent again uploads only its new images and keeps the ids of those uploaded before. */
    @Test
    public void anAnswerSentAgainKeepsTheImagesUploadedBefore() throws Exception {
        loginAs(895);
        server.answer(NewReplyRequest.API_PATH, new JSONObject());
        server.answer(SignContentApi.apiPath, JSON.parse("{\"signResult\":\"OSS key:sig\"}"));
        server.answer("/api/alioss.callBack", JSON.parse("{\"fileId\":906}"));
        // Answer 71 has one image not yet uploaded (0) and one with fileId 77. Answer 72 has only
        // fileId 78.
        answerWithImages(71, 0L, 77L);
        answerWithImages(72, 78L);

        SendAnswerService.start(MainApp.getInstance(), 71, true);
        SendAnswerService service = Robolectric.buildService(SendAnswerService.class, nextStart(SendAnswerService.class))
                .create().startCommand(0, 1).get();
        // The new upload receives 906 from the callback and keeps its place ahead of 77, giving
        // "[906,77]".
        assertEquals("[906,77]", awaitRequests(NewReplyRequest.API_PATH, 1).get(0).getJSONObject("param").getString("imageIds"));
        // every image was uploaded before: the answer is sent at once, with their ids
        SendAnswerService.start(MainApp.getInstance(), 72, true);
        // The second start goes to the same service instance, as startId 2.
        service.onStartCommand(nextStart(SendAnswerService.class), 0, 2);
        assertEquals("[78]", awaitRequests(NewReplyRequest.API_PATH, 2).get(1).getJSONObject("param").getString("imageIds"));
    }

    /** An answer as the answer page saves it, with one image per file id (0: not uploaded yet). */
    private void answerWithImages(long qaId, long... fileIds) throws Exception {
        com.nortalix.djcars.db.model.Answer answer = new com.nortalix.djcars.db.model.Answer();
        answer.setQaId(qaId);
        com.nortalix.djcars.db.dao.AnswerDao.saveOrUpdate(answer);
        // Each file id gets its own real 40x30 JPEG in a temp file, saved as a QaImage of type 1
        // keyed to qaId.
        for (long fileId : fileIds) {
            com.nortalix.djcars.db.model.QaImage image = new com.nortalix.djcars.db.model.QaImage();
            image.setImgType(1);
            image.setForeignKey(qaId);
            image.setFileId(fileId);
            java.io.File file = java.io.File.createTempFile("answer", ".jpg");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", file);
            image.setImagePath(file.getPath());
            com.nortalix.djcars.db.dao.QaImageDao.saveQaImage(image);
        }
    }
}
