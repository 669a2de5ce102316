/*
 * Drives the profile pages under Robolectric: each test logs in as user 7, scripts the local test
 * server's answers, and opens a page through the navigator or the home shell. It then clicks views
 * and checks what the server received, the texts shown, the toasts, the started intents and the
 * cached user in MainApp. The static helpers find the dialog on screen and a list's own rows.
 * openMeTab and pickAndCrop are steps shared by several tests: the first chooses the Me tab, the
 * second answers the gallery and crop pages that the avatar and cover flows start for a result. A
 * server answer or failure is set before the action that sends its request.
 */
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
import com.nortalix.djcars.remote.api.PersonalZoneBackgroundRequest;
import com.nortalix.djcars.remote.api.SignContentApi;
import com.nortalix.djcars.remote.api.UpdateAvatarApi;
import com.nortalix.djcars.remote.api.UserGenderRequest;
import com.nortalix.djcars.remote.api.UserInfoRequest;
import com.nortalix.djcars.remote.api.UserNickNameRequest;
import com.nortalix.djcars.ui.page.AvatarDetailPage_;
import com.nortalix.djcars.ui.page.EditContentPage_;
import com.nortalix.djcars.ui.page.EditNamePage_;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

/** Jobs L1-L13: the Me tab, user zones, profile edits, follows and fans, collections, own lists, invite code. */
public class ProfileJobsTest extends ZoneTestBase {

    /**
     * Base of every page URL a web view loads here; tests append the page path and query and
     * compare the result with the URL last loaded.
     */
    static final String PAGE = "http://127.0.0.1:18731/page/";

    /**
     * Walks the support fragment manager and keeps the last DialogFragment whose dialog exists and
     * is showing. With none it throws an AssertionError, so a bare call such as dialog(zone)
     * serves as the check that a dialog is up.
     */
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
        // A list with a header or footer wraps its adapter in a HeaderViewListAdapter; unwrapping
        // it lets getCount and getView see only the data rows, so two fans count as 2 even with a
        // footer attached.
        return adapter instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The home shell with its Me tab chosen. */
    IndexPage_ openMeTab() {
        IndexPage_ home = open(IndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), IndexPage_.class));
        ((FragmentTabHost) home.findViewById(R.id.footer_tab_host)).getTabWidget().getChildAt(4).performClick();
        // Runs the work the tab click queued, so the Me fragment exists before the shell is
        // returned.
        idle();
        return home;
    }

    /** L1: the Me tab shows the user the server gives and its rows open the user's pages. */
    @Test
    public void meTabShowsTheUserAndOpensItsPages() throws Exception {
        loginAs(7);
        // concernCars holds one series, so the cars count is expected as "1"; qaRank is expected
        // in the sign field and isKol 1 makes the badge visible.
        server.answer(UserInfoRequest.API_PATH, JSON.parse("{\"uid\":7,\"nickName\":\"Driver Li\",\"fansCount\":12,\"followUserCount\":3,"
                + "\"circleCount\":2,\"isKol\":1,\"qaRank\":\"Expert\",\"concernCars\":[{\"seriesId\":11,\"brandId\":3,\"seriesName\":\"A4\"}]}"));
        IndexPage_ home = openMeTab();
        View me = home.getSupportFragmentManager().findFragmentByTag("footer_tab_i4").getView();
        // The user request is answered asynchronously, so the test waits for the name before
        // reading the request and the other fields.
        until(() -> "Driver Li".equals(((TextView) me.findViewById(R.id.name_tv)).getText().toString()));
        JSONObject asked = server.received(UserInfoRequest.API_PATH).get(0).getJSONObject("param");
        // On the own Me tab both uid and viewUid are the logged-in user, 7.
        assertEquals(7, asked.getIntValue("uid"));
        assertEquals(7, asked.getIntValue("viewUid"));
        assertEquals("Driver Li", ((TextView) me.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("12", ((TextView) me.findViewById(R.id.fans_count_tv)).getText().toString());
        assertEquals("3", ((TextView) me.findViewById(R.id.follower_count_tv)).getText().toString());
        assertEquals("1", ((TextView) me.findViewById(R.id.cars_count_tv)).getText().toString());
        assertEquals("2", ((TextView) me.findViewById(R.id.circle_count_tv)).getText().toString());
        assertEquals("Expert", ((TextView) me.findViewById(R.id.sign_tv)).getText().toString());
        assertEquals(View.VISIBLE, me.findViewById(R.id.kol_iv).getVisibility());
        // The loaded user also replaces the cached user in MainApp, not only the views.
        assertEquals("Driver Li", MainApp.getInstance().getUserInfo().getNickName());

        // rows and pages are parallel arrays: clicking rows[i] must start pages[i]; the invite row
        // starts InviteCodePage, a class without the trailing underscore.
        int[] rows = {R.id.avatar_iv, R.id.follow_ll, R.id.fans_ll, R.id.cars_ll, R.id.collect_stv, R.id.post_stv, R.id.truth_stv, R.id.invite_item_tv};
        Class<?>[] pages = {PersonalZoneNewPage_.class, FollowListWebPage_.class, MyFansPage_.class, MyGaragePage_.class, MyCollectPage_.class,
                MyPostPage_.class, MySmallVideoPage_.class, InviteCodePage.class};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            assertEquals(pages[i].getName(), started(home));
        }
    }

    /** L1: the Me tab's cover is replaced by a picked, cropped and uploaded picture. */
    @Test
    public void meTabCoverIsCroppedUploadedAndSet() throws Exception {
        loginAs(7);
        server.answer(UserInfoRequest.API_PATH, JSON.parse("{\"uid\":7,\"nickName\":\"Driver Li\"}"));
        // The upload runs in three answered steps: the content is signed, the upload callback
        // returns file 56 with its URL, and then the background request registers that file.
        server.answer(SignContentApi.apiPath, JSON.parse("{\"signResult\":\"OSS key:signature\"}"));
        server.answer("/api/alioss.callBack", JSON.parse("{\"fileId\":56,\"fileUrl\":\"http://127.0.0.1:18731/img/56.jpg\"}"));
        server.answer(PersonalZoneBackgroundRequest.API_PATH, new JSONObject());
        IndexPage_ home = openMeTab();
        // The cover click waits until the user request has been sent, so the Me fragment has
        // loaded its user first.
        awaitRequests(UserInfoRequest.API_PATH, 1);
        home.getSupportFragmentManager().findFragmentByTag("footer_tab_i4").getView().findViewById(R.id.info_background_iv).performClick();
        pickAndCrop(home);
        // The file id 56 from the callback answer is what the background request sends as
        // backgroundId.
        assertEquals(56, awaitRequests(PersonalZoneBackgroundRequest.API_PATH, 1).get(0).getJSONObject("param").getIntValue("backgroundId"));
        until(() -> home.getString(R.string.state_update_background_success).equals(toast()));
        assertEquals("http://127.0.0.1:18731/img/56.jpg", MainApp.getInstance().getUserInfo().getBackgroundUrl());
    }

    /** L2: a user's zone loads that user, shows their page and shares it. */
    @Test
    public void userZoneLoadsTheUserAndSharesTheirPage() throws Exception {
        loginAs(7);
        server.answer(UserInfoRequest.API_PATH, JSON.parse("{\"uid\":9,\"nickName\":\"Ann\",\"postCount\":4}"));
        // Opens user 9's zone on tab 2; both numbers come back in the loaded URL as vid=9&tab=2.
        FragmentActivity zone = (FragmentActivity) navigate(host -> PageNavigator.openPersonalZoneTab(host, 9, 2));
        JSONObject asked = awaitRequests(UserInfoRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(9, asked.getIntValue("uid"));
        // Unlike the Me tab, uid is the user shown, 9, while viewUid is the viewer, 7.
        assertEquals(7, asked.getIntValue("viewUid"));
        assertEquals("Ann", text(zone, R.id.title_tv));
        assertEquals(PAGE + "personal_zone?vid=9&tab=2", loaded(zone));

        zone.findViewById(R.id.share_ib).performClick();
        idle();
        // The share button shows a dialog, and the zone's intent is expected to carry a "vc" extra
        // afterwards.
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
        // The web bridge call on the zone's web view opens the detail page for user 9, named
        // "Ann".
        UI.go2PersonalZoneDetailPage(web(zone), 9, "Ann", "", 1, 0, 0);
        PersonalZoneDetailPage detail = (PersonalZoneDetailPage) follow(zone);
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(PAGE + "personal_zone_post?vid=9", loaded(detail));

        // The callback is named "bridge" with id 1; its answer is expected as the URL
        // javascript:bridge.callback(1,0);.
        JsCallback callback = new JsCallback(web(detail), "bridge", 1);
        // false means not yet subscribed, so the notice request goes out at once with ouid 9.
        UI.onClickedNotifyMeBtn(web(detail), false, callback);
        assertEquals(9, awaitRequests(NoticeMeRequest.API_PATH, 1).get(0).getJSONObject("param").getIntValue("ouid"));
        assertEquals(detail.getString(R.string.state_notice_me_success), toast());
        assertEquals("javascript:bridge.callback(1,0);", shadowOf(web(detail)).getLastLoadedUrl());

        // true means already subscribed: the page asks first, so no unsubscribe request may be
        // sent before the dialog is answered.
        UI.onClickedNotifyMeBtn(web(detail), true, new JsCallback(web(detail), "bridge", 2));
        idle();
        assertEquals(0, server.received(UnNoticeMeRequest.API_PATH).size());
        // The test expects the dialog's cancel_tv button to be the one that confirms the
        // unsubscribe.
        dialog(detail).getView().findViewById(R.id.cancel_tv).performClick();
        assertEquals(9, awaitRequests(UnNoticeMeRequest.API_PATH, 1).get(0).getJSONObject("param").getIntValue("ouid"));
        assertEquals(detail.getString(R.string.state_cancel_notify_me_success), toast());
    }

    /** L7 + L8: my follows load their list page; my fans come page by page, open a fan's zone and follow back. */
    @Test
    public void followsAndFansListTheirUsers() throws Exception {
        loginAs(7);
        // Bo has state 0 and isNew 1; Cy has state 2. The rows below expect a dot for Bo and a
        // disabled button for Cy.
        server.answer(FansListRequest.API_PATH, JSON.parse("{\"list\":[{\"uid\":21,\"nickName\":\"Bo\",\"state\":0,\"isNew\":1},"
                + "{\"uid\":22,\"nickName\":\"Cy\",\"state\":2}],\"page\":{\"totalCount\":2,\"totalPage\":1,\"currPage\":1}}"));
        server.answer(FollowUsersApi.apiPath, JSON.parse("{\"list\":[{\"uid\":21,\"relationState\":2}]}"));
        Activity follows = navigate(host -> PageNavigator.openFollowListWeb(host));
        assertEquals(PAGE + "follow_list", loaded(follows));

        MyFansPage_ fans = (MyFansPage_) navigate(host -> PageNavigator.openMyFans(host, false));
        JSONObject asked = awaitRequests(FansListRequest.API_PATH, 1).get(0);
        // The fans page asks with filter 0 and counts pages from index 1.
        assertEquals(0, asked.getJSONObject("param").getIntValue("filter"));
        assertEquals(1, asked.getJSONObject("page").getIntValue("index"));
        // The fans list is the first ListView found in the window.
        ListView list = views(fans.getWindow().getDecorView(), ListView.class).get(0);
        until(() -> rows(list).getCount() == 2);
        assertEquals(fans.getString(R.string.fans_tab_fans, 2), text(fans, R.id.fans_tab_tv));
        View first = rows(list).getView(0, null, list);
        assertEquals("Bo", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.orange_dot_view).getVisibility());
        assertFalse(rows(list).getView(1, null, list).findViewById(R.id.control_btn).isEnabled());

        first.findViewById(R.id.control_btn).performClick();
        // Following Bo back sends his uid alone, so the array is "[21]".
        assertEquals("[21]", awaitRequests(FollowUsersApi.apiPath, 1).get(0).getJSONObject("param").getJSONArray("followUids").toJSONString());
        // The cached user's follow count is expected to reach 1 after the follow succeeds.
        until(() -> MainApp.getInstance().getUserInfo().getFollowUserCount() == 1);
        // The row is fetched again because the adapter rebinds it after the follow; the old view
        // may still show the old state.
        TextView followBack = (TextView) rows(list).getView(0, null, list).findViewById(R.id.control_btn);
        assertEquals(fans.getString(R.string.account_friend), followBack.getText().toString());
        assertFalse(followBack.isEnabled());

        // Clicking the row at position 0 opens Bo's zone, with vid 21 passed as a long extra.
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
        // The edit menu item turns on check boxes and shows the black-list bar.
        shadowOf(fans).clickMenuItem(R.id.menu_edit);
        TextView blackList = (TextView) fans.findViewById(R.id.black_list_count_tv);
        assertEquals(View.VISIBLE, blackList.getVisibility());
        // Row 1 is Cy, uid 22; after checking it the bar's text is the black_list_add string
        // formatted with a count of 1.
        rows(list).getView(1, null, list).findViewById(R.id.check_box).performClick();
        idle();
        assertEquals(fans.getString(R.string.black_list_add, 1), blackList.getText().toString());
        blackList.performClick();
        // Only the checked fan is sent, so ids is "[22]"; the list then drops from 2 rows to 1.
        assertEquals("[22]", awaitRequests(AddToBlackListRequest.API_PATH, 1).get(0).getJSONObject("param").getJSONArray("ids").toJSONString());
        until(() -> rows(list).getCount() == 1);
        assertEquals(fans.getString(R.string.black_list_add_success), toast());
        // After the black list succeeds, the bar is hidden again.
        assertEquals(View.GONE, blackList.getVisibility());
    }

    /** L9: my collections load the post tab at once and each other tab on its first showing; other users' lists load by vid. */
    @Test
    public void collectionsAndOtherUsersListsLoadTheirPages() throws Exception {
        loginAs(7);
        Activity collect = navigate(host -> PageNavigator.openMyCollectIfLoggedIn(host));
        // The post tab is loaded as soon as the page opens.
        assertEquals(PAGE + "collect_post", loaded(collect));
        ((ViewPager) collect.findViewById(R.id.view_pager)).setCurrentItem(1);
        idle();
        java.util.List<String> urls = new java.util.ArrayList<>();
        // Each tab has its own web view, so the last URL of each is collected and collect_qa must
        // be among them.
        for (android.webkit.WebView web : views(collect.getWindow().getDecorView(), android.webkit.WebView.class)) {
            urls.add(shadowOf(web).getLastLoadedUrl());
        }
        assertTrue(urls.toString(), urls.contains(PAGE + "collect_qa"));

        // Another user's fans and follows open from a bridge call, each with the user as vid=9.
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
        // loginAs returns the cached user, so the invite code set here is what the page shows and
        // copies.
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
        // Seven characters keep the submit button disabled; eight enable it.
        code.setText("AB12CD3");
        assertFalse(submit.isEnabled());
        code.setText("AB12CD34");
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals("AB12CD34", awaitRequests(SubmitInviteCodeApi.apiPath, 1).get(0).getJSONObject("param").getString("inviteCode"));
        // After the submit, the input block is hidden and the used block shown, the cached user's
        // codeUsed becomes 1, and a dialog is expected on screen.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_code_used).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_code_input).getVisibility());
        assertEquals(1, MainApp.getInstance().getUserInfo().getCodeUsed());
        dialog(page);

        // a user without a code gets no page
        user.setInviteCode(null);
        InviteCodePage none = (InviteCodePage) navigate(host -> PageNavigator.openInviteCode(host));
        // With no invite code the page finishes at once and shows the get_invite_code_fail toast.
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.get_invite_code_fail), toast());
    }

    /** Answers the gallery the page opened with one JPEG, then the cropper with the cropped file, as both pages do. */
    void pickAndCrop(Activity page) throws Exception {
        // Order matters: the crop request is only started after the gallery result is handled, so
        // each answer is followed by idle.
        ShadowActivity shadow = shadowOf(page);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        java.io.File picture = new java.io.File(page.getCacheDir(), "picked.jpg");
        // A blank 64 by 64 RGB JPEG is written to the cache directory so the page has a real
        // picture file to crop.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        java.util.ArrayList<me.nereo.multi_image_selector.bean.MediaItem> picked = new java.util.ArrayList<>();
        picked.add(new me.nereo.multi_image_selector.bean.MediaItem(me.nereo.multi_image_selector.bean.MediaItem.TYPE_IMAGE,
                android.net.Uri.fromFile(picture), picture.getPath()));
        // The gallery result carries the picture as one image MediaItem under the "select_result"
        // extra.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        idle();
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The cropper writes to the URI the page passed as EXTRA_OUTPUT, so a JPEG is written at
        // that path before the same URI is returned.
        android.net.Uri output = crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", new java.io.File(output.getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(android.provider.MediaStore.EXTRA_OUTPUT, output));
        idle();
    }

    /** L4: the settings' edit page changes the gender (refused once by the server) and takes the name page's result. */
    @Test
    public void editInfoChangesGenderAndTakesTheNewName() throws Exception {
        loginAs(7);
        // The first gender request fails with the message "busy"; the test expects that message as
        // a toast and the gender text left unset.
        server.fail(UserGenderRequest.API_PATH, 5000001, "busy");
        Activity settings = navigate(host -> PageNavigator.openSettingIfLoggedIn(host));
        settings.findViewById(R.id.edit_setting_tv).performClick();
        FragmentActivity info = (FragmentActivity) follow(settings);
        String unset = info.getString(R.string.info_other_empty_tip);
        assertEquals(unset, text(info, R.id.gender_tv));

        info.findViewById(R.id.gender_rl).performClick();
        idle();
        dialog(info).getView().findViewById(R.id.female_rb).performClick();
        awaitRequests(UserGenderRequest.API_PATH, 1);
        until(() -> "busy".equals(toast()));
        assertEquals(unset, text(info, R.id.gender_tv));

        // From here the gender request succeeds, so the second choice is kept.
        server.answer(UserGenderRequest.API_PATH, new JSONObject());
        info.findViewById(R.id.gender_rl).performClick();
        idle();
        TextView female = (TextView) dialog(info).getView().findViewById(R.id.female_rb);
        female.performClick();
        // The second request, index 1, sends gender 2 for the female button.
        assertEquals(2, awaitRequests(UserGenderRequest.API_PATH, 2).get(1).getJSONObject("param").getIntValue("gender"));
        // The gender field shows the chosen button's own label, and the cached user gets gender 2.
        until(() -> female.getText().toString().equals(text(info, R.id.gender_tv)));
        assertEquals(2, MainApp.getInstance().getUserInfo().getGender());

        info.findViewById(R.id.name_rl).performClick();
        ShadowActivity.IntentForResult name = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(EditNamePage_.class.getName(), name.intent.getComponent().getClassName());
        // The name page starts with the current nickname, "user7" for user 7 in these tests.
        assertEquals("user7", name.intent.getStringExtra("nickname"));
        // The info page takes the returned edit_type 200 and edit_content, then shows the name,
        // toasts success and updates the cached user.
        shadowOf(info).receiveResult(name.intent, Activity.RESULT_OK, new Intent().putExtra("edit_type", 200).putExtra("edit_content", "Li Lei"));
        assertEquals("Li Lei", text(info, R.id.name_tv));
        assertEquals(info.getString(R.string.state_update_nickname_success), toast());
        assertEquals("Li Lei", MainApp.getInstance().getUserInfo().getNickName());
    }

    /** L5: a new avatar is picked, cropped, uploaded and registered, then kept on the user. */
    @Test
    public void avatarIsCroppedUploadedAndRegistered() throws Exception {
        loginAs(7);
        server.answer(SignContentApi.apiPath, JSON.parse("{\"signResult\":\"OSS key:signature\"}"));
        server.answer("/api/alioss.callBack", JSON.parse("{\"fileId\":55,\"fileUrl\":\"http://127.0.0.1:18731/img/55.jpg\"}"));
        server.answer(UpdateAvatarApi.apiPath, new JSONObject());
        AvatarDetailPage_ page = (AvatarDetailPage_) navigate(host -> PageNavigator.openAvatarDetail(host));
        page.findViewById(R.id.change_avatar_tv).performClick();
        pickAndCrop(page);
        // The file id 55 from the callback answer is sent as avatarId, and the callback's URL
        // becomes the cached avatar URL.
        assertEquals(55, awaitRequests(UpdateAvatarApi.apiPath, 1).get(0).getJSONObject("param").getIntValue("avatarId"));
        until(() -> page.getString(R.string.state_update_avatar_success).equals(toast()));
        assertEquals("http://127.0.0.1:18731/img/55.jpg", MainApp.getInstance().getUserInfo().getAvatarUrl());
    }

    /** L6: the name editor refuses an empty or too long name and returns the one the server took; the field editor shows the server's refusals. */
    @Test
    public void nameEditorsCheckTheNameAndShowRefusals() throws Exception {
        loginAs(7);
        server.answer(UserNickNameRequest.API_PATH, new JSONObject());
        // Opens the name editor with the current name "user7" and request code 1.
        EditNamePage_ name = (EditNamePage_) navigate(host -> PageNavigator.openEditNameForResult(host, "user7", 1));
        EditText edit = (EditText) name.findViewById(R.id.content_et);
        edit.setText("");
        shadowOf(name).clickMenuItem(R.id.menu_confirm);
        assertEquals(name.getString(R.string.state_nickname_is_null), toast());
        // This name has 34 characters, which the counter shows as 1.
        edit.setText("abcdefghijklmnopqrstuvwxyz01234567");
        assertEquals("1", text(name, R.id.over_count_tv));
        shadowOf(name).clickMenuItem(R.id.menu_confirm);
        assertEquals(name.getString(R.string.info_edit_name_over_count_tip), toast());
        // Neither the empty nor the too-long name reached the server.
        assertEquals(0, server.received(UserNickNameRequest.API_PATH).size());
        edit.setText("Li Lei");
        shadowOf(name).clickMenuItem(R.id.menu_confirm);
        assertEquals("Li Lei", awaitRequests(UserNickNameRequest.API_PATH, 1).get(0).getJSONObject("param").getString("nickName"));
        until(name::isFinishing);
        // The editor returns edit_type 200 with the name the server accepted.
        assertEquals(200, shadowOf(name).getResultIntent().getIntExtra("edit_type", 0));
        assertEquals("Li Lei", shadowOf(name).getResultIntent().getStringExtra("edit_content"));

        EditContentPage_ field = (EditContentPage_) navigate(host -> PageNavigator.openEditContentForResult(host, 200, "Li", 1));
        TextView error = (TextView) field.findViewById(R.id.error_tv);
        // The failure is scripted before the click; the test expects code 5000102 to show
        // error_name_repeat in error_tv and 5000027 to show error_name_ban.
        server.fail(UserNickNameRequest.API_PATH, 5000102, "taken");
        shadowOf(field).clickMenuItem(R.id.menu_complete);
        until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(field.getString(R.string.error_name_repeat), error.getText().toString());
        server.fail(UserNickNameRequest.API_PATH, 5000027, "banned");
        shadowOf(field).clickMenuItem(R.id.menu_complete);
        until(() -> field.getString(R.string.error_name_ban).equals(error.getText().toString()));
        // A refused name keeps the editor open so the user can change it.
        assertFalse(field.isFinishing());

        // Type 203 with "1380000", seven digits, is refused with the format error toast.
        EditContentPage_ phone = (EditContentPage_) navigate(host -> PageNavigator.openEditContentForResult(host, 203, "1380000", 1));
        shadowOf(phone).clickMenuItem(R.id.menu_complete);
        assertEquals(phone.getString(R.string.state_format_error), toast());
    }

    /** L6: an eleven-digit phone in the field editor is returned and the editor closes. */
    @Test
    public void fieldEditorReturnsAWellFormedPhone() throws Exception {
        loginAs(7);
        EditContentPage_ phone = (EditContentPage_) navigate(host -> PageNavigator.openEditContentForResult(host, 203, "1380000", 1));
        ((EditText) phone.findViewById(R.id.content_et)).setText("13800001234");
        shadowOf(phone).clickMenuItem(R.id.menu_complete);
        assertTrue(phone.isFinishing());
        assertEquals(203, shadowOf(phone).getResultIntent().getIntExtra("edit_type", 0));
        assertEquals("13800001234", shadowOf(phone).getResultIntent().getStringExtra("edit_content"));
    }
}
