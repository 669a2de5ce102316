package com.nortalix.djcars.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.NoticeDao;
import com.nortalix.djcars.db.model.Notice;
import com.nortalix.djcars.remote.api.PushActivityCountRequest;
import com.nortalix.djcars.service.notice.NoticeService;
import com.nortalix.djcars.service.notice.NoticeServiceManager;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.NoticePage_;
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

    /** Starts the notice service as the home page does, and lets the system create it. */
    NoticeService startNoticeService() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeServiceManager.startNoticeService(home);
        android.content.Intent started;
        do {
            started = shadowOf(home).getNextStartedService();
        } while (started.getComponent() == null || !NoticeService.class.getName().equals(started.getComponent().getClassName()));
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
        System.out.println("COUNTS " + counts.getNewCommentCount() + " " + counts.getNewAtCount());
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
}
