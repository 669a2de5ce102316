/*
 * Robolectric tests of the post bar pages, each of which logs in a user, scripts the test server's
 * answers with server.answer or server.fail, and opens a page through a web bridge call, the page
 * navigator or an intent. The tests then drive menu items, popups, dialogs and edits, and check
 * both the request bodies the page sent and what it shows or returns. The server answers and the
 * page's work arrive through the main looper, so every check of their effect goes through
 * awaitRequests, until or awaitToast rather than reading state at once. Each answer is registered
 * before the action that sends its request.
 */
package com.nortalix.djcars.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.AddPostBarApi;
import com.nortalix.djcars.remote.api.ApplyPostBarOwnerRequest;
import com.nortalix.djcars.remote.api.JoinPostBarApi;
import com.nortalix.djcars.remote.api.PostBarInfoRequest;
import com.nortalix.djcars.remote.api.QuitPostBarApi;
import com.nortalix.djcars.remote.api.UpdatePostBarHeadIconApi;
import com.nortalix.djcars.remote.api.UpdatePostBarIntroApi;
import com.nortalix.djcars.remote.request.CategoryListRequest;
import com.nortalix.djcars.ui.page.AddPostBarPage_;
import com.nortalix.djcars.ui.page.ApplyPostBarPresenterPage_;
import com.nortalix.djcars.ui.page.DiscoverCirclePage_;
import com.nortalix.djcars.ui.page.IndexPage_;
import com.nortalix.djcars.ui.page.PostBarIntroducePage_;
import com.nortalix.djcars.ui.page.PostCategoryListPage;
import com.nortalix.djcars.ui.page.SelectPostBarPage_;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.bridge.UI;

import org.junit.Test;

/** Section H: post bars (introduction, join, head icon, create, editor applications, pickers). */
public class PostBarJobsTest extends CircleTestBase {

    /**
     * An unclosed JSON object for bar 7; openBar appends the test's own isJoin, isPresenter and
     * state fields plus the closing brace, e.g. rest "\"isJoin\":0,\"isPresenter\":0,\"state\":1"
     * yields a full bar that the user has not joined and does not present.
     */
    private static final String BAR = "{\"postBarId\":7,\"title\":\"Estate bar\",\"postCounts\":12,\"currMembers\":30,"
            + "\"currPresenters\":1,\"createById\":21,\"createByName\":\"Ann\",\"introduction\":\"Estates only\",\"createTime\":1500000000000,\"type\":1,";

    /** The bar's introduction as a web page opens it (JS go2PostBarIntroducePage). */
    private PostBarIntroducePage_ openBar(String rest) throws Exception {
        // Registered before the host page opens, so the introduce page's first info request
        // already finds this answer.
        server.answer(PostBarInfoRequest.API_PATH, JSON.parse(BAR + rest + "}"));
        DiscoverCirclePage_ host = open(DiscoverCirclePage_.class, new Intent());
        // The host's web view first gets its client's start and finish callbacks, then the bridge
        // call with bar id 7 starts the introduce page, which follow returns.
        UI.go2PostBarIntroducePage(loaded(host, R.id.webView), 7);
        PostBarIntroducePage_ bar = (PostBarIntroducePage_) follow(host);
        // Proves the page asked for bar 7: param reads the "param" object of the first body the
        // info path received.
        assertEquals(7, param(awaitRequests(PostBarInfoRequest.API_PATH, 1), 0).getIntValue("postBarId"));
        return bar;
    }

    /**
     * Menus and photo choices here open as a PopupWindow; this reads the application's latest one,
     * so call it right after the click that opened the wanted popup.
     */
    private static View popupView(int id) {
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void postBarIntroJoinAndLeave() throws Exception {
        // Starting the count at 2 lets the join and the quit be checked as 3 and then 2.
        loginAs(11).setJoinPostBarCount(2);
        server.answer(JoinPostBarApi.apiPath, new JSONObject());
        server.answer(QuitPostBarApi.apiPath, new JSONObject());
        PostBarIntroducePage_ bar = openBar("\"isJoin\":0,\"isPresenter\":0,\"state\":1");
        // The title only changes once the info answer has been applied, so waiting on it orders
        // the following assertions after the load.
        until(() -> "Estate bar".equals(((TextView) bar.findViewById(R.id.title_text)).getText().toString()));
        assertEquals("30", ((TextView) bar.findViewById(R.id.curr_members_tv)).getText().toString());
        assertEquals("Ann", ((TextView) bar.findViewById(R.id.name_presenter)).getText().toString());
        // The bar's type 1 from BAR is shown as this label.
        assertEquals("养", ((TextView) bar.findViewById(R.id.post_bar_type)).getText().toString());
        shadowOf(bar).clickMenuItem(R.id.menu_more);
        // The same popup item joins while isJoin is 0; after the join succeeds, the next click on
        // it quits.
        popupView(R.id.join_exit_bar).performClick();
        assertEquals(7, param(awaitRequests(JoinPostBarApi.apiPath, 1), 0).getIntValue("postBarId"));
        awaitToast(bar.getString(R.string.post_bar_join_success));
        assertEquals(3, MainApp.getInstance().getUserInfo().getJoinPostBarCount());
        shadowOf(bar).clickMenuItem(R.id.menu_more);
        popupView(R.id.join_exit_bar).performClick();
        awaitRequests(QuitPostBarApi.apiPath, 1);
        awaitToast(bar.getString(R.string.post_bar_logout_success));
        assertEquals(2, MainApp.getInstance().getUserInfo().getJoinPostBarCount());
    }

    @Test
    public void postBarIntroRules() throws Exception {
        loginAs(11);
        server.answer(UpdatePostBarIntroApi.API_PATH, new JSONObject());
        // While the bar waits for approval its introduction cannot be edited.
        PostBarIntroducePage_ waiting = openBar("\"isJoin\":1,\"isPresenter\":1,\"state\":0");
        until(() -> waiting.findViewById(R.id.edit_intro_btn).getVisibility() == View.VISIBLE);
        waiting.findViewById(R.id.edit_intro_btn).performClick();
        // Read without waiting: the approval check and its toast happen inside the click itself,
        // with no request.
        assertEquals(waiting.getString(R.string.post_bar_approving), toast());
        // A presenter of an approved bar edits it.
        server.answer(PostBarInfoRequest.API_PATH, JSON.parse(BAR + "\"isJoin\":1,\"isPresenter\":1,\"state\":1}"));
        // The info answer is replaced so that this second page, opened directly with forumId 7,
        // loads an approved bar.
        PostBarIntroducePage_ bar = open(PostBarIntroducePage_.class, new Intent().putExtra("forumId", 7));
        until(() -> bar.findViewById(R.id.edit_intro_btn).getVisibility() == View.VISIBLE);
        bar.findViewById(R.id.edit_intro_btn).performClick();
        ((EditText) bar.findViewById(R.id.intro_text_edit)).setText("Estates and tourers");
        // Finishing sends the new introduction; after the success toast the page shows the edited
        // text.
        bar.findViewById(R.id.finish_edit_intro_btn).performClick();
        JSONObject sent = param(awaitRequests(UpdatePostBarIntroApi.API_PATH, 1), 0);
        assertEquals("Estates and tourers", sent.getString("introduction"));
        awaitToast(bar.getString(R.string.post_bar_intro_update_success));
        assertEquals("Estates and tourers", ((TextView) bar.findViewById(R.id.intro_text)).getText().toString());
        // A bar that fails to load shows the server's word and closes.
        server.fail(PostBarInfoRequest.API_PATH, 5000020, "bar closed");
        PostBarIntroducePage_ gone = open(PostBarIntroducePage_.class, new Intent().putExtra("forumId", 8));
        awaitToast("bar closed");
        assertTrue(gone.isFinishing());
    }

    @Test
    public void postBarHeadIcon() throws Exception {
        loginAs(11);
        answerUploads(601);
        server.answer(UpdatePostBarHeadIconApi.API_PATH, new JSONObject());
        PostBarIntroducePage_ bar = openBar("\"isJoin\":1,\"isPresenter\":1,\"state\":1");
        until(() -> bar.findViewById(R.id.edit_intro_btn).getVisibility() == View.VISIBLE);
        // Tapping the head opens the photo popup; its use-photo item starts the gallery that
        // pickAndCrop answers, followed by the cropper.
        bar.findViewById(R.id.bar_head_round).performClick();
        popupView(R.id.use_photo_tv).performClick();
        pickAndCrop(bar);
        // Leaving with a new head asks first; confirming uploads it and sets it as the bar's icon.
        bar.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Lets the confirm dialog fragment attach its view before dialogView searches for it.
        idle();
        dialogView(bar, R.id.confirm_tv).performClick();
        JSONObject sent = param(awaitRequests(UpdatePostBarHeadIconApi.API_PATH, 1), 0);
        assertEquals(7, sent.getIntValue("postBarId"));
        // 601 is the fileId that answerUploads made the upload callback return, now passed as the
        // bar's icon id.
        assertEquals(601, sent.getLongValue("headIconId"));
        // The page finishes only after the icon update is answered, so this is polled.
        until(bar::isFinishing);
    }

    @Test
    public void createPostBar() throws Exception {
        loginAs(11);
        answerUploads(602);
        server.answer(AddPostBarApi.API_PATH, new JSONObject());
        DiscoverCirclePage_ host = open(DiscoverCirclePage_.class, new Intent());
        PageNavigator.openAddPostBar(host);
        AddPostBarPage_ add = (AddPostBarPage_) follow(host);
        // Name, introduction, type and head are asked for in that order.
        shadowOf(add).clickMenuItem(R.id.submit);
        assertEquals(add.getString(R.string.check_name_not_null), toast());
        ((EditText) add.findViewById(R.id.name_text_edit)).setText("Tourers");
        shadowOf(add).clickMenuItem(R.id.submit);
        assertEquals(add.getString(R.string.check_intro_not_null), toast());
        ((EditText) add.findViewById(R.id.intro_text_edit)).setText("Long roofs");
        shadowOf(add).clickMenuItem(R.id.submit);
        assertEquals(add.getString(R.string.check_property_not_null), toast());
        // Choosing this type satisfies the property check, leaving only the head icon missing.
        add.findViewById(R.id.car_drive).performClick();
        shadowOf(add).clickMenuItem(R.id.submit);
        assertEquals(add.getString(R.string.check_head_icon_not_null), toast());
        add.findViewById(R.id.head_icon_layout).performClick();
        popupView(R.id.use_photo_tv).performClick();
        pickAndCrop(add);
        shadowOf(add).clickMenuItem(R.id.submit);
        JSONObject sent = param(awaitRequests(AddPostBarApi.API_PATH, 1), 0);
        assertEquals("Tourers", sent.getString("title"));
        assertEquals("Long roofs", sent.getString("introduce"));
        // 602 comes from the upload callback set by answerUploads at the start of this test.
        assertEquals(602, sent.getLongValue("headImgId"));
        // Waits for the success dialog; dialogView throws AssertionError while no dialog shows
        // that view, which maps here to false.
        until(() -> {
            try {
                dialogView(add, R.id.confirm_tv);
                return true;
            } catch (AssertionError e) {
                return false;
            }
        });
        dialogView(add, R.id.confirm_tv).performClick();
        // Confirming the created bar starts the index page.
        assertEquals(IndexPage_.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyToEditPostBar() throws Exception {
        loginAs(11);
        server.answer(ApplyPostBarOwnerRequest.API_PATH, new JSONObject());
        PostBarIntroducePage_ bar = openBar("\"isJoin\":1,\"isPresenter\":0,\"state\":1");
        until(() -> "Estate bar".equals(((TextView) bar.findViewById(R.id.title_text)).getText().toString()));
        shadowOf(bar).clickMenuItem(R.id.menu_more);
        popupView(R.id.apply_presenter).performClick();
        // The apply-presenter item starts the application page, which follow returns.
        ApplyPostBarPresenterPage_ apply = (ApplyPostBarPresenterPage_) follow(bar);
        shadowOf(apply).clickMenuItem(R.id.submit_apply);
        assertEquals(apply.getString(R.string.check_apply_reason_not_null), toast());
        // The reason is edited through the same edit button and text field ids that the introduce
        // page uses.
        apply.findViewById(R.id.edit_intro_btn).performClick();
        ((EditText) apply.findViewById(R.id.intro_text_edit)).setText("I fix estates");
        shadowOf(apply).clickMenuItem(R.id.submit_apply);
        JSONObject sent = param(awaitRequests(ApplyPostBarOwnerRequest.API_PATH, 1), 0);
        assertEquals(7, sent.getIntValue("postBarId"));
        assertEquals("I fix estates", sent.getString("applyReason"));
    }

    @Test
    public void postBarPickers() throws Exception {
        loginAs(11);
        SelectPostBarPage_ select = open(SelectPostBarPage_.class, new Intent());
        // Its layout holds no list page (uris.xml names none), so a web view of the page stands for it.
        com.nortalix.djcars.ui.webview.BaseWebView barList = new com.nortalix.djcars.ui.webview.BaseWebView(select);
        // Bar id 0 with an empty name is refused with a tip toast; id 7 with a name raises a
        // confirm dialog instead.
        UI.selectPostBar(barList, 0, "");
        assertEquals(select.getString(R.string.select_post_bar_tip), toast());
        UI.selectPostBar(barList, 7, "Estate bar");
        idle();
        dialogView(select, R.id.confirm_tv).performClick();
        // Plain idling does not move the looper's clock; idleFor advances it 200 ms so that tasks
        // posted with a delay up to then also run before the finish is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(select.isFinishing());
        // The picked bar's id is returned in the result intent under forumId.
        assertEquals(7, shadowOf(select).getResultIntent().getIntExtra("forumId", 0));

        // One page holding two categories, ids 3 and 4, so the second row maps to id 4.
        server.answer(CategoryListRequest.API_PATH, JSON.parse("{\"list\":[{\"id\":3,\"name\":\"Repairs\"},{\"id\":4,\"name\":\"Trips\"}],\"page\":{\"currPage\":1,\"totalPage\":1,\"totalCount\":2}}"));
        PostCategoryListPage categories = open(PostCategoryListPage.class, new Intent());
        RecyclerView list = (RecyclerView) categories.findViewById(R.id.rcv_post_category);
        awaitRequests(CategoryListRequest.API_PATH, 1);
        // Both rows must be laid out before the second can be located and tapped.
        until(() -> list.getChildCount() >= 2);
        // A real down/up touch pair through the decor view on the second row's name, so the page's
        // own touch handling selects category 4 and finishes with it as a long extra.
        tap(categories, list.getChildAt(1).findViewById(R.id.name_tv));
        assertTrue(categories.isFinishing());
        assertEquals(4, shadowOf(categories).getResultIntent().getLongExtra("selected_post_category", 0));
    }
}
