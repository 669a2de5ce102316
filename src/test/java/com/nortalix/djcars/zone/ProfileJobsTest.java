package com.nortalix.djcars.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.api.AddToBlackListRequest;
import com.nortalix.djcars.remote.api.FansListRequest;
import com.nortalix.djcars.remote.api.FollowUsersApi;
import com.nortalix.djcars.remote.api.NoticeMeRequest;
import com.nortalix.djcars.remote.api.SubmitInviteCodeApi;
import com.nortalix.djcars.remote.api.UnNoticeMeRequest;
import com.nortalix.djcars.remote.api.UserInfoRequest;
import com.nortalix.djcars.ui.page.FollowListWebPage_;
import com.nortalix.djcars.ui.page.IndexPage_;
import com.nortalix.djcars.ui.page.InviteCodePage;
import com.nortalix.djcars.ui.page.MyCollectPage_;
import com.nortalix.djcars.ui.page.MyFansPage_;
import com.nortalix.djcars.ui.page.MyGaragePage_;
import com.nortalix.djcars.ui.page.MyPostPage_;
import com.nortalix.djcars.ui.page.MySmallVideoPage_;
import com.nortalix.djcars.ui.page.PersonalZoneDetailPage;
import com.nortalix.djcars.ui.page.PersonalZoneNewPage_;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.bridge.UI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs L1-L13: the Me tab, user zones, profile edits, follows and fans, collections, own lists, invite code. */
public class ProfileJobsTest extends ZoneTestBase {

    static final String PAGE = "http://127.0.0.1:18731/page/";

    static DialogFragment dialog(FragmentActivity page) {
        DialogFragment shown = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                shown = (DialogFragment) f;
            }
        }
        if (shown == null) {
            throw new AssertionError("no dialog is shown");
        }
        return shown;
    }

    /** The list's own rows (a load-more footer left out). */
    static android.widget.ListAdapter rows(ListView list) {
        android.widget.ListAdapter adapter = list.getAdapter();
        return adapter instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** L1: the Me tab shows the user the server gives and its rows open the user's pages. */
    @Test
    public void meTabShowsTheUserAndOpensItsPages() throws Exception {
        loginAs(7);
        server.answer(UserInfoRequest.API_PATH, JSON.parse("{\"uid\":7,\"nickName\":\"Driver Li\",\"fansCount\":12,\"followUserCount\":3,"
                + "\"circleCount\":2,\"isKol\":1,\"qaRank\":\"Expert\",\"concernCars\":[{\"seriesId\":11,\"brandId\":3,\"seriesName\":\"A4\"}]}"));
        IndexPage_ home = open(IndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), IndexPage_.class));
        FragmentTabHost tabs = (FragmentTabHost) home.findViewById(R.id.footer_tab_host);
        tabs.getTabWidget().getChildAt(4).performClick();
        idle();
        View me = home.getSupportFragmentManager().findFragmentByTag("footer_tab_i4").getView();
        until(() -> "Driver Li".equals(((TextView) me.findViewById(R.id.name_tv)).getText().toString()));
        JSONObject asked = server.received(UserInfoRequest.API_PATH).get(0).getJSONObject("param");
        assertEquals(7, asked.getIntValue("uid"));
        assertEquals(7, asked.getIntValue("viewUid"));
        assertEquals("Driver Li", ((TextView) me.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("12", ((TextView) me.findViewById(R.id.fans_count_tv)).getText().toString());
        assertEquals("3", ((TextView) me.findViewById(R.id.follower_count_tv)).getText().toString());
        assertEquals("1", ((TextView) me.findViewById(R.id.cars_count_tv)).getText().toString());
        assertEquals("2", ((TextView) me.findViewById(R.id.circle_count_tv)).getText().toString());
        assertEquals("Expert", ((TextView) me.findViewById(R.id.sign_tv)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.kol_iv).getVisibility());
        assertEquals("Driver Li", MainApp.getInstance().getUserInfo().getNickName());

        int[] rows = {R.id.avatar_iv, R.id.follow_ll, R.id.fans_ll, R.id.cars_ll, R.id.collect_stv, R.id.post_stv, R.id.truth_stv, R.id.invite_item_tv};
        Class<?>[] pages = {PersonalZoneNewPage_.class, FollowListWebPage_.class, MyFansPage_.class, MyGaragePage_.class, MyCollectPage_.class,
                MyPostPage_.class, MySmallVideoPage_.class, InviteCodePage.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), started(home));
        }
    }

    /** L2: a user's zone loads that user, shows their page and shares it. */
    @Test
    public void userZoneLoadsTheUserAndSharesTheirPage() throws Exception {
        loginAs(7);
        server.answer(UserInfoRequest.API_PATH, JSON.parse("{\"uid\":9,\"nickName\":\"Ann\",\"postCount\":4}"));
        FragmentActivity zone = (FragmentActivity) navigate(host -> PageNavigator.openPersonalZoneTab(host, 9, 2));
        JSONObject asked = awaitRequests(UserInfoRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(9, asked.getIntValue("uid"));
        assertEquals(7, asked.getIntValue("viewUid"));
        assertEquals("Ann", text(zone, R.id.title_tv));
        assertEquals(PAGE + "personal_zone?vid=9&tab=2", loaded(zone));

        zone.findViewById(R.id.share_ib).performClick();
        idle();
        dialog(zone);
        assertTrue(zone.getIntent().hasExtra("vc"));
    }

    /** L3: the zone's detail tabs load the user's posts; its notice button subscribes, and unsubscribes after asking. */
    @Test
    public void zoneDetailSubscribesAndUnsubscribesToActivityNotices() throws Exception {
        loginAs(7);
        server.answer(UserInfoRequest.API_PATH, JSON.parse("{\"uid\":9,\"nickName\":\"Ann\"}"));
        server.answer(NoticeMeRequest.API_PATH, new JSONObject());
        server.answer(UnNoticeMeRequest.API_PATH, new JSONObject());
        Activity zone = navigate(host -> PageNavigator.openPersonalZoneNew(host, 9));
        UI.go2PersonalZoneDetailPage(web(zone), 9, "Ann", "", 1, 0, 0);
        PersonalZoneDetailPage detail = (PersonalZoneDetailPage) follow(zone);
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(PAGE + "personal_zone_post?vid=9", loaded(detail));

        JsCallback callback = new JsCallback(web(detail), "bridge", 1);
        UI.onClickedNotifyMeBtn(web(detail), false, callback);
        assertEquals(9, awaitRequests(NoticeMeRequest.API_PATH, 1).get(0).getJSONObject("param").getIntValue("ouid"));
        assertEquals(detail.getString(R.string.state_notice_me_success), toast());
        assertEquals("javascript:bridge.callback(1,0);", shadowOf(web(detail)).getLastLoadedUrl());

        UI.onClickedNotifyMeBtn(web(detail), true, new JsCallback(web(detail), "bridge", 2));
        idle();
        assertEquals(0, server.received(UnNoticeMeRequest.API_PATH).size());
        dialog(detail).getView().findViewById(R.id.cancel_tv).performClick();
        assertEquals(9, awaitRequests(UnNoticeMeRequest.API_PATH, 1).get(0).getJSONObject("param").getIntValue("ouid"));
        assertEquals(detail.getString(R.string.state_cancel_notify_me_success), toast());
    }

    /** L7 + L8: my follows load their list page; my fans come page by page, open a fan's zone and follow back. */
    @Test
    public void followsAndFansListTheirUsers() throws Exception {
        loginAs(7);
        server.answer(FansListRequest.API_PATH, JSON.parse("{\"list\":[{\"uid\":21,\"nickName\":\"Bo\",\"state\":0,\"isNew\":1},"
                + "{\"uid\":22,\"nickName\":\"Cy\",\"state\":2}],\"page\":{\"totalCount\":2,\"totalPage\":1,\"currPage\":1}}"));
        server.answer(FollowUsersApi.apiPath, new JSONObject());
        Activity follows = navigate(host -> PageNavigator.openFollowListWeb(host));
        assertEquals(PAGE + "follow_list", loaded(follows));

        MyFansPage_ fans = (MyFansPage_) navigate(host -> PageNavigator.openMyFans(host, false));
        JSONObject asked = awaitRequests(FansListRequest.API_PATH, 1).get(0);
        assertEquals(0, asked.getJSONObject("param").getIntValue("filter"));
        assertEquals(1, asked.getJSONObject("page").getIntValue("index"));
        ListView list = views(fans.getWindow().getDecorView(), ListView.class).get(0);
        until(() -> rows(list).getCount() == 2);
        assertEquals(fans.getString(R.string.fans_tab_fans, 2), text(fans, R.id.fans_tab_tv));
        View first = rows(list).getView(0, null, list);
        assertEquals("Bo", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.orange_dot_view).getVisibility());
        assertFalse(rows(list).getView(1, null, list).findViewById(R.id.control_btn).isEnabled());

        first.findViewById(R.id.control_btn).performClick();
        assertEquals("[21]", awaitRequests(FollowUsersApi.apiPath, 1).get(0).getJSONObject("param").getJSONArray("followUids").toJSONString());

        list.performItemClick(first, 0, 0);
        Intent zone = shadowOf(fans).getNextStartedActivity();
        assertEquals(PersonalZoneNewPage_.class.getName(), zone.getComponent().getClassName());
        assertEquals(21L, zone.getLongExtra("vid", 0));
    }

    /** L8: the fans list's edit mode puts the checked fans on the black list and drops them. */
    @Test
    public void fansEditModeBlacklistsTheCheckedFans() throws Exception {
        loginAs(7);
        server.answer(FansListRequest.API_PATH, JSON.parse("{\"list\":[{\"uid\":21,\"nickName\":\"Bo\"},{\"uid\":22,\"nickName\":\"Cy\"}],"
                + "\"page\":{\"totalCount\":2,\"totalPage\":1,\"currPage\":1}}"));
        server.answer(AddToBlackListRequest.API_PATH, new JSONObject());
        MyFansPage_ fans = (MyFansPage_) navigate(host -> PageNavigator.openMyFans(host, false));
        awaitRequests(FansListRequest.API_PATH, 1);
        ListView list = views(fans.getWindow().getDecorView(), ListView.class).get(0);
        until(() -> rows(list).getCount() == 2);
        shadowOf(fans).clickMenuItem(R.id.menu_edit);
        TextView blackList = (TextView) fans.findViewById(R.id.black_list_count_tv);
        assertEquals(View.VISIBLE, blackList.getVisibility());
        rows(list).getView(1, null, list).findViewById(R.id.check_box).performClick();
        idle();
        assertEquals(fans.getString(R.string.black_list_add, 1), blackList.getText().toString());
        blackList.performClick();
        assertEquals("[22]", awaitRequests(AddToBlackListRequest.API_PATH, 1).get(0).getJSONObject("param").getJSONArray("ids").toJSONString());
        until(() -> rows(list).getCount() == 1);
        assertEquals(fans.getString(R.string.black_list_add_success), toast());
        assertEquals(View.GONE, blackList.getVisibility());
    }

    /** L9: my collections load the post tab at once and each other tab on its first showing; other users' lists load by vid. */
    @Test
    public void collectionsAndOtherUsersListsLoadTheirPages() throws Exception {
        loginAs(7);
        Activity collect = navigate(host -> PageNavigator.openMyCollectIfLoggedIn(host));
        assertEquals(PAGE + "collect_post", loaded(collect));
        ((ViewPager) collect.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        java.util.List<String> urls = new java.util.ArrayList<>();
        for (android.webkit.WebView web : views(collect.getWindow().getDecorView(), android.webkit.WebView.class)) {
            urls.add(shadowOf(web).getLastLoadedUrl());
        }
        assertTrue(urls.toString(), urls.contains(PAGE + "collect_qa"));

        UI.go2OtherFansPage(web(collect), 9);
        assertEquals(PAGE + "other_fans?vid=9", loaded(follow(collect)));
        UI.go2OtherFollowPage(web(collect), 9);
        assertEquals(PAGE + "other_follow?vid=9", loaded(follow(collect)));
    }

    /** L10: my posts, remarks and small videos load their lists. */
    @Test
    public void myPostsRemarksAndVideosLoadTheirLists() {
        loginAs(7);
        assertEquals(PAGE + "my_post", loaded(navigate(host -> PageNavigator.openMyPost(host))));
        assertEquals(PAGE + "my_remark_post", loaded(navigate(host -> PageNavigator.openMyRemarkPost(host))));
        assertEquals(PAGE + "my_small_video", loaded(navigate(host -> PageNavigator.openMySmallVideo(host))));
    }

    /** L11: an unused eight-character code is submitted, then the page shows it used; the own code is copied. */
    @Test
    public void inviteCodeIsSubmittedOnceItHasEightCharacters() throws Exception {
        UserInfo user = loginAs(7);
        user.setInviteCode("MYCODE77");
        server.answer(SubmitInviteCodeApi.apiPath, new JSONObject());
        InviteCodePage page = (InviteCodePage) navigate(host -> PageNavigator.openInviteCode(host));
        assertEquals("MYCODE77", text(page, R.id.tv_invite_code));
        page.findViewById(R.id.tv_code_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("MYCODE77", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        EditText code = (EditText) page.findViewById(R.id.et_code_input);
        View submit = page.findViewById(R.id.tv_code_submit);
        code.setText("AB12CD3");
        assertFalse(submit.isEnabled());
        code.setText("AB12CD34");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals("AB12CD34", awaitRequests(SubmitInviteCodeApi.apiPath, 1).get(0).getJSONObject("param").getString("inviteCode"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_code_used).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_code_input).getVisibility());
        assertEquals(1, MainApp.getInstance().getUserInfo().getCodeUsed());
        dialog(page);

        // a user without a code gets no page
        user.setInviteCode(null);
        InviteCodePage none = (InviteCodePage) navigate(host -> PageNavigator.openInviteCode(host));
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.get_invite_code_fail), toast());
    }
}
