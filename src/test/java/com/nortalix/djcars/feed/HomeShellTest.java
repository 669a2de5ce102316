/*
 * Exercises the home page IndexPage_ under Robolectric. It covers the footer tab host, what the
 * page does when a session starts (filter-word sync, upgrade check, releasing an occupied
 * question, asking for the mall url), the headline tab strip built from stored and server config,
 * and the follow, me, publish and mall tabs. Each test signs in where needed, queues mock server
 * answers, opens the page with openHome and then inspects views, started activities, LitePal rows
 * and AppSettings values. The static helpers loaded, shownText and clickText are also used by the
 * other feed tests.
 */
package com.nortalix.djcars.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.FilterWord;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.db.model.Question;
import com.nortalix.djcars.remote.api.FilterWordsRequest;
import com.nortalix.djcars.remote.api.GetQaStateApi;
import com.nortalix.djcars.remote.api.IndexTabsUpdateRequest;
import com.nortalix.djcars.remote.api.MallUrlRequest;
import com.nortalix.djcars.remote.api.QuestionOccupyStateRequest;
import com.nortalix.djcars.remote.api.UpgradePkgApi;
import com.nortalix.djcars.remote.api.UserInfoRequest;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.frag.FollowWebFrag;
import com.nortalix.djcars.ui.page.AddReadilyPostPage_;
import com.nortalix.djcars.ui.page.IndexPage_;
import com.nortalix.djcars.ui.page.LoginPage_;
import com.nortalix.djcars.ui.page.search.SearchAllNewPage;
import com.nortalix.djcars.ui.page.YouzanMallPage2;
import com.nortalix.djcars.ui.webview.BaseWebView;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs D1-D7: the home shell, its session duties and its five footer tabs. */
public class HomeShellTest extends AppTestBase {

    private IndexPage_ openHome(Intent intent) {
        // A null intent means a plain start with no extras; tests that need tab_pos or
        // shouldDetectBindWx pass their own.
        return open(IndexPage_.class, intent == null ? new Intent(RuntimeEnvironment.getApplication(), IndexPage_.class) : intent);
    }

    private static FragmentTabHost tabs(Activity page) {
        return (FragmentTabHost) page.findViewById(R.id.footer_tab_host);
    }

    private static void tapTab(Activity page, int index) {
        // The index counts every child of the tab widget, the middle publish button included, so 0
        // to 4 address the five footer tabs.
        tabs(page).getTabWidget().getChildAt(index).performClick();
    }

    /** Whether a web view under root has loaded a url ending with page. */
    static boolean loaded(View root, String page) {
        // Each BaseWebView under root is checked, but only its last loaded url counts. A match
        // needs the exact suffix, query order included, such as "/page/community_channel?sort=1".
        for (BaseWebView web : views(root, BaseWebView.class)) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && url.endsWith(page)) {
                return true;
            }
        }
        return false;
    }

    /** The text, of a dialog the page shows, that reads text; null when none does. */
    static TextView shownText(FragmentActivity page, String text) {
        // Only views of fragments in the support fragment manager are searched, so text in a
        // dialog fragment is found. Text shown in a popup window or in a dialog outside a fragment
        // is not found. Null entries and fragments without a view are skipped.
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getView() != null) {
                for (TextView tv : views(f.getView(), TextView.class)) {
                    // The match is whole-string equality, and the first matching TextView is
                    // returned.
                    if (text.equals(tv.getText().toString())) {
                        return tv;
                    }
                }
            }
        }
        return null;
    }

    static void clickText(FragmentActivity page, String text) {
        TextView shown = shownText(page, text);
        // A missing text becomes an AssertionError naming it, so a dialog that never appeared
        // fails the test at that step.
        if (shown == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        shown.performClick();
    }

    @Test
    public void homeShellShowsFiveTabsSwitchesAndQuitsOnSecondBack() throws Exception {
        loginAs(5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndexPage_.class).putExtra("tab_pos", 1);
        IndexPage_ home = openHome(intent);

        assertEquals(5, tabs(home).getTabWidget().getTabCount());
        // The middle tab has no footer_news_radio view, so its lookup gives null, and null is what
        // is expected for index 2.
        String[] titles = {"首页", "关注", null, "商城", "我的"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = (TextView) tabs(home).getTabWidget().getChildAt(i).findViewById(R.id.footer_news_radio);
            assertEquals(titles[i], title == null ? null : title.getText().toString());
        }
        // tab_pos of the intent chose the follow tab
        assertEquals(1, tabs(home).getCurrentTab());
        // Footer fragments are tagged "footer_tab_i" followed by the tab index.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("footer_tab_i1") instanceof FollowWebFrag);
        tapTab(home, 0);
        idle();
        assertEquals(0, tabs(home).getCurrentTab());

        // The first back press shows the ll_toast hint and keeps the page open; the second, sent
        // straight after, finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_toast).getVisibility());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void loggedOutHomeOpensLoginAndCloses() {
        IndexPage_ home = openHome(null);
        // With no user signed in, the page starts LoginPage_ and finishes itself.
        assertEquals(LoginPage_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void sessionStartSyncsWordsAndUpgradeAndReleasesAnOccupiedQuestion() throws Exception {
        loginAs(5);
        Question question = new Question();
        // A stored Question with qaUserId 88 is what leads the page to ask for its state; the ask
        // must carry that id.
        question.setQaUserId(88);
        question.save();
        server.answer(FilterWordsRequest.API_PATH, JSON.parse("{\"list\":[\"spam\",\"scam\"]}"));
        server.answer(UpgradePkgApi.API_PATH, JSON.parse("{\"existNew\":1,\"isForce\":0}"));
        server.answer(GetQaStateApi.apiPath, JSON.parse("{\"askState\":2}"));
        // The occupy request is answered with a null body; the test only needs it to succeed.
        server.answer(QuestionOccupyStateRequest.API_PATH, null);
        final List<Intent> upgrades = new ArrayList<>();
        // The receiver is registered before the page opens, so the broadcast that an existNew of 1
        // triggers is not missed; exactly one is expected.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                upgrades.add(intent);
            }
        }, new android.content.IntentFilter("local.UPGRADE_APP_ACTION"));

        IndexPage_ home = openHome(null);
        awaitRequests(FilterWordsRequest.API_PATH, 1);
        awaitRequests(UpgradePkgApi.API_PATH, 1);
        // Both words are stored as FilterWord rows and also held in memory by MainApp.
        assertEquals(2, DataSupport.count(FilterWord.class));
        assertEquals(2, MainApp.getInstance().getFilterWords().size());
        assertEquals(1, upgrades.size());
        // A successful upgrade check stamps a last update time above zero.
        assertTrue(MainApp.getInstance().getDataManager().getLastUpdateTime().get() > 0);

        assertEquals(88L, awaitRequests(GetQaStateApi.apiPath, 1).get(0).getJSONObject("param").getLongValue("qaUserId"));
        // Choosing to give up sends isOccupy 0 for user 88 and deletes the local Question.
        clickText(home, home.getString(R.string.control_give_up));
        JSONObject release = awaitRequests(QuestionOccupyStateRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(0, release.getIntValue("isOccupy"));
        assertEquals(88L, release.getLongValue("qaUserId"));
        assertNull(DataSupport.findFirst(Question.class));
    }

    @Test
    public void weChatUserIsAskedToBindAndAFailedSignInSaysSo() {
        loginAs(5);
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        // A package named after the host package of SHARE_MEDIA.WEIXIN is installed, so the page
        // finds it present when the shouldDetectBindWx extra asks it to check.
        weChat.packageName = com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN.getHostPackage();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        IndexPage_ home = openHome(new Intent(RuntimeEnvironment.getApplication(), IndexPage_.class).putExtra("shouldDetectBindWx", true));
        // Confirming starts the bind; in this test it fails, and the toast is expected to say so.
        clickText(home, home.getString(R.string.control_confirm));
        idle();
        assertEquals(home.getString(R.string.account_bind_wx_fail_tip), String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void syncAndUpgradeWaitForTheirIntervals() throws Exception {
        loginAs(5);
        AppSettings settings = MainApp.getInstance().getDataManager();
        long now = System.currentTimeMillis();
        // The filter words were last synced an hour ago (3,600,000 ms) and the last update was
        // four days ago (4 × 86,400,000 ms); the test expects neither to trigger a new request.
        settings.snapshot().getLastSyncFilterWordTime().put(now - 3600_000L).getLastUpdateTime().put(now - 4 * 86400_000L).apply();
        server.answer(MallUrlRequest.API_PATH, JSON.parse("{\"youzanUrl\":\"http://127.0.0.1:18731/shop\",\"taobaoUrl\":\"t\"}"));
        openHome(null);
        // The mall request proves that session start has run; the sleep and idle then give any
        // late sync or upgrade request time to arrive before the checks.
        awaitRequests(MallUrlRequest.API_PATH, 1);
        Thread.sleep(1200);
        idle();
        assertTrue(server.received(FilterWordsRequest.API_PATH).isEmpty());
        assertTrue(server.received(UpgradePkgApi.API_PATH).isEmpty());
    }

    @Test
    public void homeTabsComeFromTheStoredConfigAndTheServerUpdatesIt() throws Exception {
        loginAs(5);
        server.answer(IndexTabsUpdateRequest.API_PATH,
                JSON.parse("{\"existNew\":1,\"orders\":[22,25],\"titles\":[\"社区\",\"专题\"],\"updateTime\":1600000000000}"));
        IndexPage_ home = openHome(null);
        JSONObject sent = awaitRequests(IndexTabsUpdateRequest.API_PATH, 1).get(0);
        // Before any server reply is stored, the request carries this fixed lastUpdateTime, which
        // the test expects the page to take from its stored config.
        assertEquals(1502692478048L, sent.getJSONObject("param").getLongValue("lastUpdateTime"));
        View strip = home.findViewById(R.id.stl_title);
        // On this first open the strip shows seven titles from the stored config; the server's
        // answer only shapes the next home page.
        assertEquals(7, views(strip, TextView.class).size());
        assertTrue(loaded(home.findViewById(R.id.vp_content), "/page/home_index"));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.vp_content);
        // Pages load their web page when selected: item 3 loads the community channel sorted with
        // sort=1, and item 5 loads che_yan_lun with keyWordId=0.
        pager.setCurrentItem(3);
        idle();
        assertTrue(loaded(pager, "/page/community_channel?sort=1"));
        pager.setCurrentItem(5);
        idle();
        assertTrue(loaded(pager, "/page/che_yan_lun?keyWordId=0"));

        home.findViewById(R.id.ll_search).performClick();
        assertEquals(SearchAllNewPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The page is finished so that the next openHome builds a fresh page, which reads the
        // reply now stored.
        home.finish();

        // the stored reply gives the next home its tabs: the headline first, then the server's
        home = openHome(null);
        List<TextView> titles = views(home.findViewById(R.id.stl_title), TextView.class);
        assertEquals(3, titles.size());
        assertEquals("社区", titles.get(1).getText().toString());
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.vp_content)).setCurrentItem(2);
        idle();
        assertTrue(loaded(home.findViewById(R.id.vp_content), "/page/special_topic_index"));
    }

    @Test
    public void followTabShowsTheFollowPageAndSearches() {
        loginAs(5);
        IndexPage_ home = openHome(null);
        tapTab(home, 1);
        idle();
        FollowWebFrag follow = (FollowWebFrag) home.getSupportFragmentManager().findFragmentByTag("footer_tab_i1");
        assertNotNull(follow);
        assertTrue(loaded(follow.getView(), "/page/follow"));
        // The follow pager must fill more than half of the fragment's height, which checks that it
        // is laid out below the header rather than collapsed.
        assertTrue(follow.getView().findViewById(R.id.view_pager).getHeight() > follow.getView().getHeight() / 2);
        follow.getView().findViewById(R.id.search_iv).performClick();
        assertEquals(SearchAllNewPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meTabShowsTheUserFromTheServer() throws Exception {
        loginAs(5);
        // The numeric counts 12 and 3 must appear as plain text in their views.
        server.answer(UserInfoRequest.API_PATH, JSON.parse("{\"uid\":5,\"nickName\":\"driver5\",\"fansCount\":12,\"followUserCount\":3}"));
        IndexPage_ home = openHome(null);
        tapTab(home, 4);
        idle();
        awaitRequests(UserInfoRequest.API_PATH, 1);
        View me = home.getSupportFragmentManager().findFragmentByTag("footer_tab_i4").getView();
        assertEquals("driver5", ((TextView) me.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("12", ((TextView) me.findViewById(R.id.fans_count_tv)).getText().toString());
        assertEquals("3", ((TextView) me.findViewById(R.id.follower_count_tv)).getText().toString());
    }

    @Test
    public void publishTabOffersPostTypesAndAsksBeforeDroppingADraft() {
        loginAs(5);
        IndexPage_ home = openHome(null);
        tapTab(home, 2);
        idle();
        // The publish tab shows no fragment; it opens a popup window, which is found through the
        // application shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        GridView grid = (GridView) menu.getContentView().findViewById(R.id.gv_add_post);
        assertEquals(6, grid.getAdapter().getCount());
        // Item 0 of the six post types opens the quick post editor straight away when there is no
        // draft.
        grid.performItemClick(null, 0, 0);
        assertEquals(AddReadilyPostPage_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a quick-post draft: the chooser asks first, and "new" drops it
        Post draft = new Post();
        // A stored Post with postType 2 is a quick-post draft; with it present, the same item
        // starts nothing until the user chooses "new".
        draft.setPostType(2);
        draft.save();
        tapTab(home, 2);
        idle();
        grid.performItemClick(null, 0, 0);
        idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        clickText(home, home.getString(R.string.post_new));
        assertEquals(AddReadilyPostPage_.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Choosing "new" deletes the draft before the editor opens.
        assertNull(DataSupport.findFirst(Post.class));
    }

    @Test
    public void mallTabOpensTheShopUrlTheServerGave() throws Exception {
        loginAs(5);
        // The shop url comes from the youzanUrl field of the answer, and the mall page is expected
        // to load exactly that url.
        server.answer(MallUrlRequest.API_PATH, JSON.parse("{\"youzanUrl\":\"http://127.0.0.1:18731/shop\",\"taobaoUrl\":\"t\"}"));
        IndexPage_ home = openHome(null);
        awaitRequests(MallUrlRequest.API_PATH, 1);
        tapTab(home, 3);
        Activity mall = follow(home);
        assertTrue(mall instanceof YouzanMallPage2);
        assertEquals("http://127.0.0.1:18731/shop", shadowOf((android.webkit.WebView) mall.findViewById(R.id.webView)).getLastLoadedUrl());
        // The mall opens as its own activity, so the footer stays on tab 0.
        assertEquals(0, tabs(home).getCurrentTab());
    }
}
