/*
 * Robolectric tests for the notice centre, the background notice service and the message settings,
 * run end to end against the fake server from AppTestBase. Each test logs a user in and seeds
 * LitePal rows (Notice counts, SystemInfo switches) or canned answers for the pull and push-count
 * endpoints. It then opens pages and services the way the app does and checks views,
 * notifications, started intents and the requests the server received. The static helpers here
 * walk view trees or Robolectric shadows and return null when nothing matches. ServiceJobsTest
 * reuses them, so that null result is part of their contract. Work the app does off the main
 * thread is awaited with waitFor or awaitRequests before any assertion.
 */
package com.nortalix.djcars.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.nortalix.djcars.service.notice.NoticeService;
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

/** Jobs N6-N9 and the notice services and receivers (S4, S5, S7). */
public class NoticeJobsTest extends AppTestBase {

    /** The url the first web view under view has loaded (null when none has). */
    static String loadedUrl(View view) {
        // The search is depth-first and goes through children in index order, returning the first
        // non-null url. A WebView that has loaded nothing therefore does not end the search, and
        // later siblings are still tried.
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
        // Reached for a leaf that is not a web view, or for a group with no descendant that has
        // loaded a url.
        return null;
    }

    @Test
    public void noticeCentreShowsCountsAndClearsThemTabByTab() throws Exception {
        loginAs(801);
        // Comment 3, praise 25 and system 2 are saved. The assertions below expect tab 1 to show
        // "25" and tab 4 to show "2".
        Notice counts = new Notice();
        counts.setNewCommentCount(3);
        counts.setNewPraiseCount(25);
        counts.setNewSystemCount(2);
        NoticeDao.saveOrUpdateNotice(counts);
        // openNotice only records an activity start from this plain activity; follow is expected
        // to build the page from that intent, which the cast to NoticePage_ relies on.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.openNotice(me, 0, false);
        NoticePage_ page = (NoticePage_) follow(me);
        TabBarView tabs = (TabBarView) page.findViewById(R.id.tab_bar_view);
        ViewPager pager = (ViewPager) page.findViewById(R.id.view_pager);
        assertEquals("25", tabs.getTabText(1));
        assertEquals("2", tabs.getTabText(4));
        // Opening on tab 0 zeroes the stored comment count even though 3 was saved, while the
        // other tabs keep their counts.
        assertEquals(0, DataSupport.findFirst(Notice.class).getNewCommentCount());
        assertTrue(loadedUrl(pager.getChildAt(0)).endsWith("/page/notice_comment_list"));

        // Tab 1 holds 25 unread praises, which is more than 20. Switching to it must raise the
        // notice_20_plus toast, zero the stored praise count and hide the "25" badge. idle runs
        // the page-change work first.
        pager.setCurrentItem(1);
        idle();
        assertEquals(MainApp.getInstance().getString(R.string.notice_20_plus), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DataSupport.findFirst(Notice.class).getNewPraiseCount());
        assertEquals(View.GONE, badge(tabs, "25").getVisibility());
        assertTrue(loadedUrl(pager.getChildAt(1)).endsWith("/page/notice_praise_list"));

        // the 20-plus hint shows once per tab
        counts.setNewPraiseCount(30);
        // A fresh count of 30 is saved, so if a second toast were held back it would be because of
        // the once-per-tab rule, not because the count had been cleared.
        NoticeDao.saveOrUpdateNotice(counts);
        pager.setCurrentItem(0);
        // The reset clears the earlier toast, so the null below means no new toast was made when
        // tab 1 was shown again.
        ShadowToast.reset();
        pager.setCurrentItem(1);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /**
     * The notice centre, rebuilt (e.g. turned) after another login took over the chat, opens again;
     * the chat manager lets the replaced message tab go.
     */
    @Test
    public void noticeCentreRebuiltAfterAChatConflictOpens() throws Exception {
        loginAs(801);
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        // The page is built from the intent openNotice started, through an ActivityController, so
        // that recreate can rebuild it later as a configuration change would.
        PageNavigator.openNotice(me, 3, false);
        org.robolectric.android.controller.ActivityController<NoticePage_> notices =
                Robolectric.buildActivity(NoticePage_.class, shadowOf(me).getNextStartedActivity()).setup();
        idle();
        java.util.List<Object> told = new java.util.ArrayList<>();
        // Each MsgListFragment has its private connectionListener read by reflection and told of a
        // disconnect with code -1023. The fragment and its listener are both kept so the test can
        // check afterwards that they were released.
        for (android.support.v4.app.Fragment tab : notices.get().getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.nortalix.djcars.ui.frag.MsgListFragment) {
                java.lang.reflect.Field listener = com.nortalix.djcars.ui.frag.MsgListFragment.class.getDeclaredField("connectionListener");
                listener.setAccessible(true);
                ((com.easemob.EMConnectionListener) listener.get(tab)).onDisconnected(-1023);
                told.add(tab);
                told.add(listener.get(tab));
            }
        }
        // Two entries mean exactly one MsgListFragment was found, so the checks below concern that
        // single tab and its listener.
        assertEquals(2, told.size());
        // recreate destroys the page and builds a new instance; the view_pager check shows the new
        // instance came up.
        notices.recreate();
        assertTrue(notices.get().findViewById(R.id.view_pager) instanceof ViewPager);
        // The old fragment must be gone from the manager's eventListeners and its listener from
        // connectionListeners; otherwise the destroyed tab would stay reachable from the chat
        // singleton.
        assertFalse(chatListeners("eventListeners").contains(told.get(0)));
        assertFalse(chatListeners("connectionListeners").contains(told.get(1)));
    }

    /** What the chat manager holds in its listener field name (a list, or a map's keys). */
    static java.util.Collection<?> chatListeners(String name) throws Exception {
        // Reads the named field of the chat SDK singleton by reflection. A Map yields its keys,
        // any other value is cast to Collection, and a value of another type fails with
        // ClassCastException.
        java.lang.reflect.Field field = com.easemob.chat.EMChatManager.class.getDeclaredField(name);
        field.setAccessible(true);
        Object held = field.get(com.easemob.chat.EMChatManager.getInstance());
        return held instanceof java.util.Map ? ((java.util.Map<?, ?>) held).keySet() : (java.util.Collection<?>) held;
    }

    /**
     * Only the direct children of tab_bar_relative are scanned, for a TextView whose text equals
     * the given text exactly. The first match is returned, or null. Callers pass the count they
     * seeded, such as "25", to find that badge.
     */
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

    /**
     * Path of the notice pull that the fake server answers and counts; ServiceJobsTest imports it
     * too.
     */
    static final String PULL = "/api/user.pullNoticeList";

    /**
     * Returns the notification posted under id from the shadow NotificationManager, or null while
     * none is posted; waitFor polls on that null.
     */
    static android.app.Notification notification(int id) {
        return shadowOf((android.app.NotificationManager) MainApp.getInstance()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** The next start the app asked of service (null when none), as the system sees it. */
    static android.content.Intent nextStart(Class<?> service) {
        // Drains the shadow's queue of started services, dropping entries that have no component
        // or name another class. Every read consumes an entry, so an intent skipped here is lost
        // to later calls.
        android.content.Intent started;
        do {
            started = shadowOf(MainApp.getInstance()).getNextStartedService();
        } while (started != null && (started.getComponent() == null
                || !service.getName().equals(started.getComponent().getClassName())));
        // Null once the queue runs out without a match.
        return started;
    }

    /** Starts the notice service as the home page does, and lets the system create it. */
    static NoticeService startNoticeService() {
        // A fresh activity serves as the context for startNoticeService, which only records the
        // start. The service is then built from that same intent, so onCreate sees exactly what
        // the app sent.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeServiceManager.startNoticeService(home);
        android.content.Intent started = nextStart(NoticeService.class);
        return Robolectric.buildService(NoticeService.class, started).create().get();
    }

    @Test
    public void noticeServicePullsCountsNotifiesAndRoutesTheTap() throws Exception {
        loginAs(811);
        // Two items are served. Type 5 with customType 0 carries the counts (comment 2, at 1) and
        // pops nothing. Type 4 with needPop 1 is expected to become notification 17, whose tap
        // opens post 99 in forum 3, taken from shardId.
        server.answer(PULL, JSON.parse("{\"page\":{\"totalPage\":1,\"currPage\":1},\"list\":["
                + "{\"noticeType\":5,\"customType\":0,\"newCommentCount\":2,\"newAtCount\":1},"
                + "{\"noticeType\":4,\"customType\":1,\"needPop\":1,\"title\":\"New post\",\"content\":\"Read it\","
                + "\"contentId\":99,\"shardId\":3}]}"));
        // An empty JSON object answers the push-count report that the tap sends.
        server.answer(PushActivityCountRequest.API_PATH, new JSONObject());
        NoticeService service = startNoticeService();
        awaitRequests(PULL, 1);
        // The pull is handled off the main thread, so the test polls until id 17 is posted instead
        // of asserting right after the request.
        waitFor(() -> notification(17) != null);
        // The same MY_NEWS_CHANGE_ACTION broadcast is what the profile-badge test sends by hand to
        // refresh its count.
        assertTrue(shadowOf(MainApp.getInstance()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.penke.djcars.MY_NEWS_CHANGE_ACTION".equals(i.getAction())));
        Notice counts = DataSupport.findFirst(Notice.class);
        assertEquals(2, counts.getNewCommentCount());
        assertEquals(1, counts.getNewAtCount());
        android.app.Notification shown = notification(17);
        assertEquals("New post", shadowOf(shown).getContentTitle().toString());

        // Sending the content intent acts as the tap. It must start PostDetailPage and report type
        // 4 with contentId 99 to the push-count endpoint.
        shown.contentIntent.send();
        idle();
        android.content.Intent post = shadowOf(MainApp.getInstance()).getNextStartedActivity();
        // The regex strips everything up to the last dot, so the check holds whatever package the
        // page lives in.
        assertEquals("PostDetailPage", post.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(99L, post.getLongExtra("postId", 0));
        assertEquals(3, post.getIntExtra("forumId", 0));
        JSONObject counted = awaitRequests(PushActivityCountRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(4, counted.getIntValue("noticeType"));
        assertEquals(99L, counted.getLongValue("contentId"));

        // every 30 minutes the alarm asks again
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((android.app.AlarmManager)
                MainApp.getInstance().getSystemService(android.content.Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 30 * 60 * 1000 is 1,800,000 ms. Firing the alarm's pending intent must produce a second
        // pull.
        assertEquals(30 * 60 * 1000L, alarm.getIntervalMs());
        alarm.operation.send();
        awaitRequests(PULL, 2);

        // not while logged out
        MainApp.getInstance().logout();
        // After logout a requested pull must not reach the server. The 300 ms sleep and idle give
        // any off-thread work its chance before the count is checked to still be 2.
        NoticeServiceManager.requestNotice(MainApp.getInstance());
        Thread.sleep(300);
        idle();
        assertEquals(2, server.received(PULL).size());
        // shutdownNotice must end with the service stopping itself, checked on the instance built
        // by startNoticeService.
        NoticeServiceManager.shutdownNotice(MainApp.getInstance());
        idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Runs the main looper until what the app does off it has shown (10 s at most). */
    void waitFor(java.util.function.BooleanSupplier shown) throws InterruptedException {
        // Runs at most 100 rounds of a 100 ms sleep followed by idle. It returns quietly on
        // timeout, so callers assert the condition again afterwards.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    @Test
    public void noticesFollowTheMessageSettingsAndTapsRouteByType() throws Exception {
        loginAs(821);
        // Reply notifications are switched off. The customType 18 reply must not pop, so praise
        // takes id 17 and the answer id 18, and the needPop 0 item must leave id 19 empty.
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

        // A praise tap opens the notice page with show_tab_index 1, the index that showed the
        // praise count in the tab test.
        notification(17).contentIntent.send();
        idle();
        android.content.Intent tab = shadowOf(MainApp.getInstance()).getNextStartedActivity();
        assertEquals(NoticePage_.class.getName(), tab.getComponent().getClassName());
        assertEquals(1, tab.getIntExtra("show_tab_index", -1));
        // each tap reports its count from a worker thread: the second waits for the first
        awaitRequests(PushActivityCountRequest.API_PATH, 1);
        // An answer tap (type 8) carries qaId 77 and userId 9, taken from answererId. Its report
        // uses qaId 77 as contentId rather than the item's contentId 5.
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
        // The intent has the receiver's action and an empty Notice, so only the receiver's own
        // check keeps it from starting a page.
        forged.putExtra("notice_intent", new Notice());
        MainApp.getInstance().sendBroadcast(forged);
        idle();
        assertNull(shadowOf(MainApp.getInstance()).getNextStartedActivity());
    }

    @Test
    public void anAnsweredQuestionNoticeOpensItsAnswer() throws Exception {
        loginAs(822);
        // customType 23 under type 5 is routed like a type 8 answer: qaId 78 and answererId 10
        // become the qaId and userId extras.
        server.answer(PULL, JSON.parse("{\"page\":{\"totalPage\":1,\"currPage\":1},\"list\":["
                + "{\"noticeType\":5,\"customType\":23,\"needPop\":1,\"title\":\"Answered\",\"contentId\":6,\"qaId\":78,\"answererId\":10}]}"));
        server.answer(PushActivityCountRequest.API_PATH, new JSONObject());
        startNoticeService();
        awaitRequests(PULL, 1);
        waitFor(() -> notification(17) != null);
        notification(17).contentIntent.send();
        idle();
        android.content.Intent answer = shadowOf(MainApp.getInstance()).getNextStartedActivity();
        assertEquals(78L, answer.getLongExtra("qaId", 0));
        assertEquals(10L, answer.getLongExtra("userId", 0));
    }

    /** The invite switch shows the stored setting without sending it again. */
    @Test
    public void inviteSwitchShowsTheStoredSettingWithoutSendingIt() throws Exception {
        // The invite switch is stored as true. commitNow builds the fragment's view at once, so
        // the checkbox can be read right after.
        loginAs(831);
        SystemInfo settings = new SystemInfo();
        settings.setNotifyInviteType(true);
        com.nortalix.djcars.db.dao.SystemInfoDao.saveSystemInfo(settings);
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.nortalix.djcars.ui.frag.InviteMeFrag invite = new com.nortalix.djcars.ui.frag.InviteMeFrag();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, invite).commitNow();
        assertTrue(((CheckBox) invite.getView().findViewById(R.id.invite_cb)).isChecked());
        // The sleep and idle give any switch request a chance to go out. None may, because
        // restoring the box from storage is not a user change.
        Thread.sleep(300);
        idle();
        assertTrue(server.received(AndroidPushSwitchRequest.API_PATH).isEmpty());
    }

    @Test
    public void messageSettingsSwitchPushTypesAndRestoreOnFailure() throws Exception {
        loginAs(831);
        // Under a default SystemInfo the praise, private-message and at boxes start checked, as
        // the first click on each shows.
        com.nortalix.djcars.db.dao.SystemInfoDao.saveSystemInfo(new com.nortalix.djcars.db.model.SystemInfo());
        server.answer(AndroidPushSwitchRequest.API_PATH, new JSONObject());
        Activity settings = open(SettingPage_.class, new android.content.Intent(MainApp.getInstance(), SettingPage_.class));
        settings.findViewById(R.id.msg_setting_tv).performClick();
        MsgSettingPage_ page = (MsgSettingPage_) follow(settings);
        CheckBox praise = (CheckBox) page.findViewById(R.id.praise_cb);
        assertTrue(praise.isChecked());
        // Unchecking praise sends type 3 with isOpen 0 and stores false locally.
        praise.performClick();
        JSONObject sent = awaitRequests(AndroidPushSwitchRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(3, sent.getIntValue("type"));
        assertEquals(0, sent.getIntValue("isOpen"));
        assertFalse(DataSupport.findFirst(SystemInfo.class).isNotifyPraiseType());

        // private messages are a local setting only
        ((CheckBox) page.findViewById(R.id.secre_cb)).performClick();
        assertFalse(DataSupport.findFirst(SystemInfo.class).isNotifyMsgType());

        // From here the switch endpoint fails with 500 and "switch failed". Unchecking at sends a
        // second request, after which the box and the stored flag go back to true and the server
        // message is toasted.
        server.fail(AndroidPushSwitchRequest.API_PATH, 500, "switch failed");
        CheckBox at = (CheckBox) page.findViewById(R.id.at_cb);
        at.performClick();
        awaitRequests(AndroidPushSwitchRequest.API_PATH, 2);
        // The restore follows the failed response, not the click, so the test waits for the box to
        // come back.
        waitFor(() -> at.isChecked());
        assertTrue(at.isChecked());
        assertTrue(DataSupport.findFirst(SystemInfo.class).isNotifyAtType());
        assertEquals("switch failed", ShadowToast.getTextOfLatestToast());
        // Two requests in total, because the private-message click sent none.
        assertEquals(2, server.received(AndroidPushSwitchRequest.API_PATH).size());
    }

    static TextView profileBadge(IndexPage_ home) {
        // Index 4 of the footer tab widget is the profile tab, and its badge view shows the summed
        // count.
        return (TextView) ((android.support.v4.app.FragmentTabHost) home.findViewById(R.id.footer_tab_host))
                .getTabWidget().getChildTabViewAt(4).findViewById(R.id.badge);
    }

    @Test
    public void unreadNoticesAndChatsAddUpOnTheProfileTab() throws Exception {
        // ChatJobsTest helpers set up the chat: they log in account 841 and deliver one message
        // from 842, which adds one unread chat to the sum.
        ChatJobsTest.resetChat();
        loginAs(841);
        com.nortalix.djcars.db.dao.SystemInfoDao.saveSystemInfo(new SystemInfo());
        Notice counts = new Notice();
        // System 2 plus at 1 plus the one chat message gives the "4" expected below.
        counts.setNewSystemCount(2);
        counts.setNewAtCount(1);
        NoticeDao.saveOrUpdateNotice(counts);
        ChatJobsTest.chatLogin("841", "pw841");
        ChatJobsTest.messageFrom("842", "hi");
        IndexPage_ home = open(IndexPage_.class, new android.content.Intent(MainApp.getInstance(), IndexPage_.class));
        assertEquals("4", profileBadge(home).getText().toString());

        // Adding 5 praises makes the sum 9. The page rereads the counts when MY_NEWS_CHANGE_ACTION
        // arrives, which is why it is sent.
        counts.setNewPraiseCount(5);
        NoticeDao.saveOrUpdateNotice(counts);
        MainApp.getInstance().sendBroadcast(new android.content.Intent("com.penke.djcars.MY_NEWS_CHANGE_ACTION"));
        idle();
        assertEquals("9", profileBadge(home).getText().toString());

        // 90 fans bring the sum to 2 + 1 + 1 + 5 + 90 = 99, which is shown as "99+".
        counts.setNewFansCount(90);
        NoticeDao.saveOrUpdateNotice(counts);
        MainApp.getInstance().sendBroadcast(new android.content.Intent("com.penke.djcars.MY_NEWS_CHANGE_ACTION"));
        idle();
        assertEquals("99+", profileBadge(home).getText().toString());
    }

}
