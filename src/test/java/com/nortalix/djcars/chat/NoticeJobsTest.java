package com.nortalix.djcars.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.NoticeDao;
import com.nortalix.djcars.db.model.Notice;
import com.nortalix.djcars.db.model.SystemInfo;
import com.nortalix.djcars.remote.api.AndroidPushSwitchRequest;
import com.nortalix.djcars.remote.api.PushActivityCountRequest;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.model.Comment;
import com.nortalix.djcars.remote.api.PostReplyRequest;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.remote.api.NewReplyRequest;
import com.nortalix.djcars.remote.api.SignContentApi;
import com.nortalix.djcars.service.DownloadService;
import com.nortalix.djcars.service.SendAnswerService;
import com.nortalix.djcars.service.NetworkChangeReceiver;
import com.nortalix.djcars.service.notice.NoticeService;
import com.nortalix.djcars.service.voice.VoiceService;
import com.nortalix.djcars.service.notice.NoticeServiceManager;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.IndexPage_;
import com.nortalix.djcars.ui.page.MsgSettingPage_;
import com.nortalix.djcars.ui.page.NoticePage_;
import com.nortalix.djcars.ui.page.SettingPage_;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.TabBarView;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs N6-N9 and the services and receivers (S). */
public class NoticeJobsTest extends AppTestBase {

    /** The url the first web view under view has loaded (null when none has). */
    static String loadedUrl(View view) {
        if (view instanceof WebView) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String url = loadedUrl(((ViewGroup) view).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }

    @Test
    public void noticeCentreShowsCountsAndClearsThemTabByTab() throws Exception {
        loginAs(801);
        Notice counts = new Notice();
        counts.setNewCommentCount(3);
        counts.setNewPraiseCount(25);
        counts.setNewSystemCount(2);
        NoticeDao.saveOrUpdateNotice(counts);
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.openNotice(me, 0, false);
        NoticePage_ page = (NoticePage_) follow(me);
        TabBarView tabs = (TabBarView) page.findViewById(R.id.tab_bar_view);
        ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);
        assertEquals("25", tabs.getTabText(1));
        assertEquals("2", tabs.getTabText(4));
        assertEquals(0, DataSupport.findFirst(Notice.class).getNewCommentCount());
        assertTrue(loadedUrl(pager.getChildAt(0)).endsWith("/page/notice_comment_list"));

        pager.setCurrentItem(1);
        idle();
        assertEquals(MainApp.getInstance().getString(R.string.notice_20_plus), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DataSupport.findFirst(Notice.class).getNewPraiseCount());
        assertEquals(View.GONE, badge(tabs, "25").getVisibility());
        assertTrue(loadedUrl(pager.getChildAt(1)).endsWith("/page/notice_praise_list"));

        // the 20-plus hint shows once per tab
        counts.setNewPraiseCount(30);
        NoticeDao.saveOrUpdateNotice(counts);
        pager.setCurrentItem(0);
        ShadowToast.reset();
        pager.setCurrentItem(1);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    static View badge(TabBarView tabs, String text) {
        ViewGroup bar = (ViewGroup) tabs.findViewById(R.id.tab_bar_relative);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof android.widget.TextView
                    && text.equals(((android.widget.TextView) bar.getChildAt(i)).getText().toString())) {
                return bar.getChildAt(i);
            }
        }
        return null;
    }

    static final String PULL = "/api/user.pullNoticeList";

    static android.app.Notification notification(int id) {
        return shadowOf((android.app.NotificationManager) MainApp.getInstance()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The next start the app asked of service (null when none), as the system sees it. */
    static android.content.Intent nextStart(Class<?> service) {
        android.content.Intent started;
        do {
            started = shadowOf(MainApp.getInstance()).getNextStartedService();
        } while (started != null && (started.getComponent() == null
                || !service.getName().equals(started.getComponent().getClassName())));
        return started;
    }

    /** Starts the notice service as the home page does, and lets the system create it. */
    NoticeService startNoticeService() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeServiceManager.startNoticeService(home);
        android.content.Intent started = nextStart(NoticeService.class);
        return Robolectric.buildService(NoticeService.class, started).create().get();
    }

    @Test
    public void noticeServicePullsCountsNotifiesAndRoutesTheTap() throws Exception {
        loginAs(811);
        server.answer(PULL, JSON.parse("{\"page\":{\"totalPage\":1,\"currPage\":1},\"list\":["
                + "{\"noticeType\":5,\"customType\":0,\"newCommentCount\":2,\"newAtCount\":1},"
                + "{\"noticeType\":4,\"customType\":1,\"needPop\":1,\"title\":\"New post\",\"content\":\"Read it\","
                + "\"contentId\":99,\"shardId\":3}]}"));
        server.answer(PushActivityCountRequest.API_PATH, new JSONObject());
        NoticeService service = startNoticeService();
        awaitRequests(PULL, 1);
        waitFor(() -> notification(17) != null);
        assertTrue(shadowOf(MainApp.getInstance()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.penke.djcars.MY_NEWS_CHANGE_ACTION".equals(i.getAction())));
        Notice counts = DataSupport.findFirst(Notice.class);
        assertEquals(2, counts.getNewCommentCount());
        assertEquals(1, counts.getNewAtCount());
        android.app.Notification shown = notification(17);
        assertEquals("New post", shadowOf(shown).getContentTitle().toString());

        shown.contentIntent.send();
        idle();
        android.content.Intent post = shadowOf(MainApp.getInstance()).getNextStartedActivity();
        assertEquals("PostDetailPage", post.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(99L, post.getLongExtra("postId", 0));
        assertEquals(3, post.getIntExtra("forumId", 0));
        JSONObject counted = awaitRequests(PushActivityCountRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(4, counted.getIntValue("noticeType"));
        assertEquals(99L, counted.getLongValue("contentId"));

        // every 30 minutes the alarm asks again
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((android.app.AlarmManager)
                MainApp.getInstance().getSystemService(android.content.Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
        alarm.operation.send();
        awaitRequests(PULL, 2);

        // not while logged out
        MainApp.getInstance().logout();
        NoticeServiceManager.requestNotice(MainApp.getInstance());
        Thread.sleep(300);
        idle();
        assertEquals(2, server.received(PULL).size());
        NoticeServiceManager.shutdownNotice(MainApp.getInstance());
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Runs the main looper until what the app does off it has shown (10 s at most). */
    void waitFor(java.util.function.BooleanSupplier shown) throws InterruptedException {
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    @Test
    public void noticesFollowTheMessageSettingsAndTapsRouteByType() throws Exception {
        loginAs(821);
        com.nortalix.djcars.db.model.SystemInfo settings = new com.nortalix.djcars.db.model.SystemInfo();
        settings.setNotifyReplyType(false);
        com.nortalix.djcars.db.dao.SystemInfoDao.saveSystemInfo(settings);
        server.answer(PULL, JSON.parse("{\"page\":{\"totalPage\":1,\"currPage\":1},\"list\":["
                + "{\"noticeType\":5,\"customType\":18,\"needPop\":1,\"title\":\"Reply\"},"
                + "{\"noticeType\":5,\"customType\":19,\"needPop\":1,\"title\":\"Praise\",\"contentId\":4},"
                + "{\"noticeType\":8,\"customType\":1,\"needPop\":1,\"title\":\"Answer\",\"contentId\":5,\"qaId\":77,\"answererId\":9},"
                + "{\"noticeType\":4,\"customType\":1,\"needPop\":0,\"title\":\"Quiet\"}]}"));
        server.answer(PushActivityCountRequest.API_PATH, new JSONObject());
        startNoticeService();
        awaitRequests(PULL, 1);
        waitFor(() -> notification(18) != null);
        assertEquals("Praise", shadowOf(notification(17)).getContentTitle().toString());
        assertEquals("Answer", shadowOf(notification(18)).getContentTitle().toString());
        assertNull(notification(19));

        notification(17).contentIntent.send();
        idle();
        android.content.Intent tab = shadowOf(MainApp.getInstance()).getNextStartedActivity();
        assertEquals(NoticePage_.class.getName(), tab.getComponent().getClassName());
        assertEquals(1, tab.getIntExtra("show_tab_index", -1));
        notification(18).contentIntent.send();
        idle();
        android.content.Intent answer = shadowOf(MainApp.getInstance()).getNextStartedActivity();
        assertEquals(77L, answer.getLongExtra("qaId", 0));
        assertEquals(9L, answer.getLongExtra("userId", 0));
        java.util.List<JSONObject> counted = awaitRequests(PushActivityCountRequest.API_PATH, 2);
        assertEquals(4L, counted.get(0).getJSONObject("param").getLongValue("contentId"));
        assertEquals(77L, counted.get(1).getJSONObject("param").getLongValue("contentId"));

        // a tap broadcast that did not come from this receiver's notifications does nothing
        android.content.Intent forged = new android.content.Intent("com.nortalix.djcars.action.NOTICE_PUSH_ACTION");
        forged.putExtra("notice_intent", new Notice());
        MainApp.getInstance().sendBroadcast(forged);
        idle();
        assertNull(shadowOf(MainApp.getInstance()).getNextStartedActivity());
    }

    @Test
    public void messageSettingsSwitchPushTypesAndRestoreOnFailure() throws Exception {
        loginAs(831);
        com.nortalix.djcars.db.dao.SystemInfoDao.saveSystemInfo(new com.nortalix.djcars.db.model.SystemInfo());
        server.answer(AndroidPushSwitchRequest.API_PATH, new JSONObject());
        Activity settings = open(SettingPage_.class, new android.content.Intent(MainApp.getInstance(), SettingPage_.class));
        settings.findViewById(R.id.msg_setting_tv).performClick();
        MsgSettingPage_ page = (MsgSettingPage_) follow(settings);
        CheckBox praise = (CheckBox) page.findViewById(R.id.praise_cb);
        assertTrue(praise.isChecked());
        praise.performClick();
        JSONObject sent = awaitRequests(AndroidPushSwitchRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(3, sent.getIntValue("type"));
        assertEquals(0, sent.getIntValue("isOpen"));
        assertFalse(DataSupport.findFirst(SystemInfo.class).isNotifyPraiseType());

        // private messages are a local setting only
        ((CheckBox) page.findViewById(R.id.secre_cb)).performClick();
        assertFalse(DataSupport.findFirst(SystemInfo.class).isNotifyMsgType());

        server.fail(AndroidPushSwitchRequest.API_PATH, 500, "switch failed");
        CheckBox at = (CheckBox) page.findViewById(R.id.at_cb);
        at.performClick();
        awaitRequests(AndroidPushSwitchRequest.API_PATH, 2);
        waitFor(() -> at.isChecked());
        assertTrue(at.isChecked());
        assertTrue(DataSupport.findFirst(SystemInfo.class).isNotifyAtType());
        assertEquals("switch failed", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.received(AndroidPushSwitchRequest.API_PATH).size());
    }

    static TextView profileBadge(IndexPage_ home) {
        return (TextView) ((android.support.v4.app.FragmentTabHost) home.findViewById(R.id.footer_tab_host))
                .getTabWidget().getChildTabViewAt(4).findViewById(R.id.badge);
    }

    @Test
    public void unreadNoticesAndChatsAddUpOnTheProfileTab() throws Exception {
        ChatJobsTest.resetChat();
        loginAs(841);
        com.nortalix.djcars.db.dao.SystemInfoDao.saveSystemInfo(new SystemInfo());
        Notice counts = new Notice();
        counts.setNewSystemCount(2);
        counts.setNewAtCount(1);
        NoticeDao.saveOrUpdateNotice(counts);
        ChatJobsTest.chatLogin("841", "pw841");
        ChatJobsTest.messageFrom("842", "hi");
        IndexPage_ home = open(IndexPage_.class, new android.content.Intent(MainApp.getInstance(), IndexPage_.class));
        assertEquals("4", profileBadge(home).getText().toString());

        counts.setNewPraiseCount(5);
        NoticeDao.saveOrUpdateNotice(counts);
        MainApp.getInstance().sendBroadcast(new android.content.Intent("com.penke.djcars.MY_NEWS_CHANGE_ACTION"));
        idle();
        assertEquals("9", profileBadge(home).getText().toString());

        counts.setNewFansCount(90);
        NoticeDao.saveOrUpdateNotice(counts);
        MainApp.getInstance().sendBroadcast(new android.content.Intent("com.penke.djcars.MY_NEWS_CHANGE_ACTION"));
        idle();
        assertEquals("99+", profileBadge(home).getText().toString());
    }

    @Test
    public void newVersionNoticeDownloadsTheApkAndOffersTheInstall() throws Exception {
        okhttp3.mockwebserver.MockWebServer files = new okhttp3.mockwebserver.MockWebServer();
        files.enqueue(new okhttp3.mockwebserver.MockResponse().setBody("apk-bytes"));
        for (int i = 0; i < 3; i++) {
            files.enqueue(new okhttp3.mockwebserver.MockResponse().setResponseCode(404));
        }
        files.start();
        try {
            loginAs(851);
            server.answer(PULL, JSON.parse("{\"page\":{\"totalPage\":1,\"currPage\":1},\"list\":[{\"noticeType\":1,"
                    + "\"needPop\":1,\"title\":\"New version\",\"pkgDownUrl\":\"" + files.url("/app.apk") + "\"}]}"));
            server.answer(PushActivityCountRequest.API_PATH, new JSONObject());
            startNoticeService();
            waitFor(() -> notification(17) != null);
            notification(17).contentIntent.send();
            idle();
            DownloadService downloads = startDownloadService();
            waitFor(() -> shadowOf(MainApp.getInstance()).peekNextStartedActivity() != null);
            android.content.Intent install = shadowOf(MainApp.getInstance()).getNextStartedActivity();
            assertEquals(android.content.Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("apk-bytes", new String(java.nio.file.Files.readAllBytes(
                    new java.io.File(install.getData().getPath()).toPath()), "UTF-8"));
            assertEquals("/app.apk", files.takeRequest().getPath());

            // a failed download tells so and drops its notification
            DownloadService.startDownloadWithIcon(MainApp.getInstance(), 0, "again", "again", files.url("/app.apk").toString(), null);
            startDownloadService();
            waitFor(() -> files.getRequestCount() == 4 && ShadowToast.getTextOfLatestToast() != null);
            assertEquals(MainApp.getInstance().getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            files.shutdown();
        }
    }

    /** The system starts the download service the app asked for. */
    DownloadService startDownloadService() {
        return Robolectric.buildService(DownloadService.class, nextStart(DownloadService.class)).create().startCommand(0, 1).get();
    }

    @Test
    public void aWebPagePlaysVoicesInTurnInTheBackground() throws Exception {
        String first = "http://127.0.0.1/voice/1.amr";
        String second = "http://127.0.0.1/voice/2.amr";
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
        WebView web = findWebView(page.findViewById(R.id.view_pager));
        com.nortalix.djcars.ui.webview.bridge.UI.playVoice(web, 0, first + "," + second,
                new com.jsbridge.core.JsCallback(web, "bridge", 7));
        java.util.List<android.content.Intent> asked = new java.util.ArrayList<>();
        waitFor(() -> {
            android.content.Intent next = nextStart(VoiceService.class);
            if (next != null) {
                asked.add(next);
            }
            return asked.size() == 2;
        });
        VoiceService voice = Robolectric.buildService(VoiceService.class, asked.get(0)).create().startCommand(0, 1).get();
        voice.onStartCommand(asked.get(1), 0, 2);
        waitFor(() -> voice.isPlaying());
        assertEquals("javascript:bridge.callback(7,1,3000);", shadowOf(web).getLastLoadedUrl());
        // the first voice ends and the second, prepared meanwhile, takes over
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        waitFor(() -> voice.getPlayIndex() == 1);
        assertEquals(1, voice.getPlayIndex());

        // leaving the page stops the voice and tells the page
        notices.pause();
        voice.onStartCommand(nextStart(VoiceService.class), 0, 3);
        waitFor(() -> "javascript:bridge.callback(7,1,-1);".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("javascript:bridge.callback(7,1,-1);", shadowOf(web).getLastLoadedUrl());
        assertFalse(voice.isPlaying());
    }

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
        MainApp.getInstance().registerReceiver(MainApp.connectivityReceiver,
                new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        loginAs(871);
        server.answer(PULL, JSON.parse("{\"page\":{\"totalPage\":1,\"currPage\":1},\"list\":[]}"));
        networks(false, true, android.telephony.TelephonyManager.NETWORK_TYPE_LTE);
        idle();
        startNoticeService();
        assertEquals("4g", awaitRequests(PULL, 1).get(0).getJSONObject("common").getString("nw"));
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
        new Comment(3, 77L, 0L).save();
        new PostContentDao(3, 77L, 0L, 3).saveTextContent(1, 0, "Nice car");
        server.fail(PostReplyRequest.API_PATH, 5000003, "too fast");
        Activity page = open(SettingPage_.class, new android.content.Intent(MainApp.getInstance(), SettingPage_.class));
        // what the comment editor does on send
        AddPostService.startCommentPost(page, 3, 77L, 0L, 0, 3);
        AddPostService service = Robolectric.buildService(AddPostService.class, nextStart(AddPostService.class))
                .create().startCommand(0, 1).get();
        awaitRequests(PostReplyRequest.API_PATH, 1);
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(2, DataSupport.findFirst(Comment.class).getPublishStatus());
        assertEquals("Nice car", new PostContentDao(3, 77L, 0L, 3).findContents().get(0).getContent());

        server.answer(PostReplyRequest.API_PATH, JSON.parse("{\"commentId\":903}"));
        waitFor(() -> windowViewWithText("too fast") != null);
        windowViewWithText("too fast").performClick();
        android.content.Intent again = nextStart(AddPostService.class);
        assertEquals(77L, again.getLongExtra("postId", 0));
        Robolectric.buildService(AddPostService.class, again).create().startCommand(0, 2);
        assertEquals("Nice car", awaitRequests(PostReplyRequest.API_PATH, 2).get(1).getJSONObject("param")
                .getJSONArray("contentList").getJSONObject(0).getString("content"));
        waitFor(() -> new PostContentDao(3, 77L, 0L, 3).findContents().isEmpty());
        assertTrue(new PostContentDao(3, 77L, 0L, 3).findContents().isEmpty());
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
        android.content.Intent again = shadowOf(notification(1).contentIntent).getSavedIntent();
        service.onStartCommand(again, 0, 2);
        JSONObject sent = awaitRequests(NewReplyRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(71L, sent.getLongValue("qaId"));
        assertEquals(1, sent.getIntValue("isPublic"));
        assertEquals(905L, sent.getJSONArray("contentList").getJSONObject(0).getLongValue("fileId"));
        waitFor(() -> com.nortalix.djcars.db.dao.AnswerDao.findByQaId(71) == null);
        assertNull(com.nortalix.djcars.db.dao.AnswerDao.findByQaId(71));
    }
}
