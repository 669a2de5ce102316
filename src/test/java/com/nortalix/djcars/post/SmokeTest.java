package com.nortalix.djcars.post;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.nav.PageNavigator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class SmokeTest extends AppTestBase {
    Activity host;
    @Before public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        loginAs(7);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }
    void settle(long ms) {
        org.robolectric.shadows.ShadowLooper l = shadowOf(android.os.Looper.getMainLooper());
        long end = android.os.SystemClock.uptimeMillis() + ms;
        while (android.os.SystemClock.uptimeMillis() < end) {
            for (int i = 0; i < 50 && !l.isIdle(); i++) l.runOneTask();
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
        }
    }
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
            settle(500);
            return a;
        } catch (ClassNotFoundException e) { throw new AssertionError(e); }
    }
    void show(Activity a) {
        System.out.println("OPENED " + a + " finishing=" + a.isFinishing() + " title=" + a.getTitle());
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
    @Test public void quick() { PageNavigator.openAddReadilyPostDefault(host, 0); show(follow(host)); }
    @Test public void smallVideoPost() { PageNavigator.openAddSmallVideoPost(host, 0, "", false); show(follow(host)); }
    @Test public void recorder() { PageNavigator.openAddSmallVideoPost(host, 0, "", true); show(follow(host)); }
    @Test public void qaAnswer() { ArrayList<String> l = new ArrayList<>(); l.add("tyres"); PageNavigator.openAddPostAnswer(host, 11, 12, 13, 7, "Which tyres?", l, false, 0); show(follow(host)); }
    @Test public void selectLabel() { PageNavigator.openSelectLabelForResult(host, new ArrayList<com.nortalix.djcars.remote.pojo.TagPojo>(), 1, 103); show(follow(host)); }
    @Test public void selectLabelsPostBar() { PageNavigator.openSelectLabelsPostBar(host, 3, 0, "", 0, 0, 5); show(follow(host)); }
    @Test public void circles() { PageNavigator.openAllCircleFollows(host, 0, new ArrayList<com.nortalix.djcars.remote.pojo.SimpleCircleInfoPojo>(), 1100); show(follow(host)); }
    @Test public void atList() { PageNavigator.openAtList(host, 201, true); show(follow(host)); }
    @Test public void searchTopic() { PageNavigator.openSearchTopic(host, 102); show(follow(host)); }
    @Test public void videoPreview() { PageNavigator.openVideoPreview(host, "/tmp/x.mp4", 3); show(follow(host)); }
    @Test public void videoPlay() { PageNavigator.openVideoPlay(host, "http://127.0.0.1:18731/v.mp4", "clip"); show(follow(host)); }
    @Test public void smallVideoList() { PageNavigator.openSmallVideoList(host, 0); show(follow(host)); }
    @Test public void smallVideoDetail() { PageNavigator.openSmallVideoControlDetail(host, 3, 77); show(follow(host)); }
    @Test public void olderEditor() { host.startActivity(new Intent(host, com.nortalix.djcars.ui.page.AddPostNewPage_.class).putExtra("postType", 1)); show(follow(host)); }
}
