/*
 * Drives the circle pages end to end under Robolectric: the circle home, discovering circles,
 * creating a circle, picking its tags and applying to join. Each test logs in as user 11 and
 * primes the stub server with a canned answer, or an error code and message, for an API path
 * before the page or click that sends the request. It then acts on the views or calls the web
 * bridge in UI directly, as the page's JavaScript would. Finally it checks the parameters the
 * server received and the views, toasts or started intents that follow.
 */
package com.nortalix.djcars.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.ApplyJoinCircleRequest;
import com.nortalix.djcars.remote.api.CircleInfoRequest;
import com.nortalix.djcars.remote.api.CircleLabelsRequest;
import com.nortalix.djcars.remote.api.CreateCircleRequest;
import com.nortalix.djcars.remote.api.JoinCircleApi;
import com.nortalix.djcars.remote.pojo.TagPojo;
import com.nortalix.djcars.ui.page.AddCircleTagPage_;
import com.nortalix.djcars.ui.page.CircleIndexPage;
import com.nortalix.djcars.ui.page.CreateCirclePage_;
import com.nortalix.djcars.ui.page.DiscoverCirclePage_;
import com.nortalix.djcars.ui.page.JoinApplyPage_;
import com.nortalix.djcars.ui.page.MyCirclePage_;
import com.nortalix.djcars.ui.page.OtherCirclePage;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.BaseWebView;
import com.nortalix.djcars.ui.webview.bridge.UI;

import org.junit.Test;

import java.util.ArrayList;

/** Section H: circles and post bars. */
public class CircleJobsTest extends CircleTestBase {

    @Test
    public void circleHomeLoadsAndJoins() throws Exception {
        loginAs(11);
        // Join is answered with an empty object, which is enough for the page to report success
        // below.
        server.answer(JoinCircleApi.apiPath, new JSONObject());
        // userStatus -1 is a non-member; with noauditState 0 the join goes straight to
        // JoinCircleApi, while applyToJoinCircle uses noauditState 1 and gets the application page
        // instead.
        CircleIndexPage circle = openCircle("\"userStatus\":-1,\"noauditState\":0");
        // The URL carries circle 42 with sort 0 and sortType 1; the message argument prints the
        // actual URL if the suffix check fails.
        assertTrue(pageUrl(circle), pageUrl(circle).endsWith("/page/circle_index?circleId=42&sort=0&sortType=1"));
        assertEquals(42, param(server.received(CircleInfoRequest.API_PATH), 0).getLongValue("circleId"));
        assertEquals("Wagons", ((TextView) circle.findViewById(R.id.title)).getText().toString());
        // For a non-member the settings menu's container and the publish button are hidden; both
        // are checked again after the join succeeds.
        assertEquals(View.GONE, ((View) circle.findViewById(R.id.menu1).getParent()).getVisibility());
        assertEquals(View.GONE, circle.findViewById(R.id.post_publish_whole_normal_iv).getVisibility());
        // Calls the bridge with the web view inside the pull-to-refresh browser, the same entry
        // the page's script uses.
        UI.joinCircle(((com.nortalix.djcars.ui.webview.ptr.WebBrowser) circle.findViewById(R.id.browser)).getRefreshableView(), 0);
        assertEquals(42, param(awaitRequests(JoinCircleApi.apiPath, 1), 0).getLongValue("circleId"));
        awaitToast(circle.getString(R.string.state_join_circle_success));
        assertEquals(View.VISIBLE, circle.findViewById(R.id.post_publish_whole_normal_iv).getVisibility());
        assertEquals(View.VISIBLE, ((View) circle.findViewById(R.id.menu1).getParent()).getVisibility());
    }

    @Test
    public void circleHomeRules() throws Exception {
        loginAs(11);
        // A plain member of a private circle may not share it.
        CircleIndexPage circle = openCircle("\"userStatus\":0,\"privacyState\":1");
        // menu2 holds sharing; a private circle (privacyState 1) hides it from a plain member
        // (userStatus 0).
        until(() -> circle.findViewById(R.id.menu2).getVisibility() == View.GONE);
        // Managers see the waiting applications, capped at 20+.
        server.answer(CircleInfoRequest.API_PATH, JSON.parse(CIRCLE + "\"userStatus\":1,\"auditNumber\":25}"));
        loaded(circle, R.id.browser);
        // Reloading the browser fetches circle info again, making this the second request; the
        // failing reload below makes the third.
        awaitRequests(CircleInfoRequest.API_PATH, 2);
        until(() -> "20+".equals(((TextView) circle.findViewById(R.id.menu1_badge)).getText().toString()));
        // The server's message shows when the circle fails to load or to join.
        server.fail(CircleInfoRequest.API_PATH, 5000001, "circle closed");
        loaded(circle, R.id.browser);
        awaitRequests(CircleInfoRequest.API_PATH, 3);
        awaitToast("circle closed");
        server.fail(JoinCircleApi.apiPath, 5000002, "circle full");
        // enterCircle(true) takes the direct join path; applyToJoinCircle passes false and gets
        // the application page.
        circle.enterCircle(true);
        awaitRequests(JoinCircleApi.apiPath, 1);
        awaitToast("circle full");
    }

    @Test
    public void discoverMineAndOthersCircles() throws Exception {
        loginAs(11);
        DiscoverCirclePage_ discover = open(DiscoverCirclePage_.class, new Intent());
        assertEquals(discover.getString(R.string.discover_circle_title), ((TextView) discover.findViewById(R.id.discover_title)).getText().toString());
        assertTrue(pageUrl(discover), pageUrl(discover).endsWith("/page/discover_circle"));
        discover.findViewById(R.id.add).performClick();
        // getNextStartedActivity takes this start off Robolectric's queue before the bridge calls
        // below start their own pages.
        assertEquals(CreateCirclePage_.class.getName(), shadowOf(discover).getNextStartedActivity().getComponent().getClassName());
        BaseWebView web = loaded(discover, R.id.webView);
        UI.go2MyCirclePage(web);
        Activity mine = follow(discover);
        assertTrue(mine instanceof MyCirclePage_);
        assertEquals(mine.getString(R.string.title_my_circle), title(mine));
        assertTrue(pageUrl(mine), pageUrl(mine).endsWith("/page/my_circle"));
        // Other user id 9 is passed through as vid in the other-circle URL.
        UI.go2OtherCirclePage(web, 9);
        Activity other = follow(discover);
        assertTrue(other instanceof OtherCirclePage);
        assertTrue(pageUrl(other), pageUrl(other).endsWith("/page/other_circle?vid=9"));
    }

    @Test
    public void createCircle() throws Exception {
        loginAs(11);
        // Uploads are answered with image id 501, which comes back as avatarId in the create
        // request.
        answerUploads(501);
        // The created circle's id 77 is handed to the circle home as an extra.
        server.answer(CreateCircleRequest.API_PATH, JSON.parse("{\"circleId\":77}"));
        DiscoverCirclePage_ discover = open(DiscoverCirclePage_.class, new Intent());
        discover.findViewById(R.id.add).performClick();
        CreateCirclePage_ create = (CreateCirclePage_) follow(discover);
        View createButton = create.findViewById(R.id.create_tv);
        EditText name = (EditText) create.findViewById(R.id.circle_name_et);
        name.setText("Wagon owners");
        // A name alone leaves Create disabled; an avatar must also be picked and cropped.
        assertFalse(createButton.isEnabled());
        create.findViewById(R.id.avatar_iv).performClick();
        pickAndCrop(create);
        assertTrue(createButton.isEnabled());
        // Names are 12 characters at most.
        name.setText("Wagon owners club");
        assertFalse(createButton.isEnabled());
        assertEquals(View.VISIBLE, create.findViewById(R.id.over_count_tip_tv).getVisibility());
        name.setText("Wagon owners");
        ((android.widget.CheckBox) create.findViewById(R.id.need_audit_cb)).setChecked(true);
        createButton.performClick();
        JSONObject sent = param(awaitRequests(CreateCircleRequest.API_PATH, 1), 0);
        assertEquals(501, sent.getLongValue("avatarId"));
        assertEquals("Wagon owners", sent.getString("name"));
        assertEquals(1, sent.getIntValue("isNeedAudit"));
        Intent next = shadowOf(create).getNextStartedActivity();
        assertEquals(CircleIndexPage.class.getName(), next.getComponent().getClassName());
        assertEquals(77, next.getLongExtra("circleId", 0));
        // is_create_circle marks the home as opened straight after creating the circle.
        assertTrue(next.getBooleanExtra("is_create_circle", false));
    }

    @Test
    public void circleTagsSuggestedForName() throws Exception {
        loginAs(11);
        // The suggested tags are ids 1 and 2 on a single page.
        server.answer(CircleLabelsRequest.API_PATH, JSON.parse("{\"list\":[{\"tagId\":1,\"name\":\"wagon\"},{\"tagId\":2,\"name\":\"diesel\"}],\"page\":{\"currPage\":1,\"totalPage\":1}}"));
        CreateCirclePage_ create = open(CreateCirclePage_.class, new Intent());
        ArrayList<TagPojo> chosen = new ArrayList<>();
        TagPojo tag = new TagPojo();
        tag.setTagId(2);
        tag.setName("diesel");
        chosen.add(tag);
        // Tag 2 is passed as already chosen; the name Wagons is what the tag page sends to fetch
        // suggestions.
        PageNavigator.openAddCircleTag(create, "Wagons", chosen, 3);
        AddCircleTagPage_ tags = (AddCircleTagPage_) follow(create);
        assertEquals("Wagons", param(awaitRequests(CircleLabelsRequest.API_PATH, 1), 0).getString("name"));
        // "1/5" counts the one preselected tag against the limit of five.
        assertEquals("1/5", ((TextView) tags.findViewById(R.id.count_tv)).getText().toString());
        // Completing without changes returns just the preselected tag in selected_tags.
        shadowOf(tags).clickMenuItem(R.id.menu_complete);
        ArrayList<TagPojo> result = shadowOf(tags).getResultIntent().getParcelableArrayListExtra("selected_tags");
        assertEquals(1, result.size());
        assertEquals("diesel", result.get(0).getName());
    }

    @Test
    public void applyToJoinCircle() throws Exception {
        loginAs(11);
        // Uploads are answered with image id 701, which comes back as imageId.
        answerUploads(701);
        server.answer(ApplyJoinCircleRequest.API_PATH, new JSONObject());
        // noauditState 1 makes joining an application; joinCondition is what the application page
        // shows.
        CircleIndexPage circle = openCircle("\"userStatus\":-1,\"noauditState\":1,\"joinCondition\":\"Own a wagon\"");
        circle.enterCircle(false);
        JoinApplyPage_ apply = (JoinApplyPage_) follow(circle);
        // The application page fetches circle info itself, making the second request after
        // openCircle's.
        awaitRequests(CircleInfoRequest.API_PATH, 2);
        // The page puts its fixed label in front of the condition text.
        assertEquals("加入要求:Own a wagon", ((TextView) apply.findViewById(R.id.join_Condition)).getText().toString());
        ((com.nortalix.djcars.ui.widget.LimitCountEditText) apply.findViewById(R.id.join_about)).setText("I drive one");
        apply.findViewById(R.id.join_upload_pictures_layout).performClick();
        pickAndCrop(apply);
        assertEquals(View.VISIBLE, apply.findViewById(R.id.join_show_image_layout).getVisibility());
        shadowOf(apply).clickMenuItem(R.id.submit);
        JSONObject sent = param(awaitRequests(ApplyJoinCircleRequest.API_PATH, 1), 0);
        assertEquals(42, sent.getLongValue("circleId"));
        assertEquals("I drive one", sent.getString("intro"));
        assertEquals(701, sent.getLongValue("imageId"));
        // After a successful submit the page toasts and finishes.
        awaitToast("提交成功");
        assertTrue(apply.isFinishing());
    }

    @Test
    public void joinApplicationRules() throws Exception {
        loginAs(11);
        // The page is opened on its own with circleId 42 as a long extra, so circle info is primed
        // here instead of through openCircle.
        server.answer(CircleInfoRequest.API_PATH, JSON.parse(CIRCLE + "\"userStatus\":-1}"));
        server.fail(ApplyJoinCircleRequest.API_PATH, 5000003, "already applied");
        JoinApplyPage_ apply = open(JoinApplyPage_.class, new Intent().putExtra("circleId", 42L));
        com.nortalix.djcars.ui.widget.LimitCountEditText about = (com.nortalix.djcars.ui.widget.LimitCountEditText) apply.findViewById(R.id.join_about);
        // Over 120 characters is refused, an empty reason is asked about first.
        about.setText(new String(new char[121]).replace('\0', 'a'));
        shadowOf(apply).clickMenuItem(R.id.submit);
        about.setText("");
        // An empty reason opens a confirmation dialog instead of sending.
        shadowOf(apply).clickMenuItem(R.id.submit);
        idle();
        // Neither submit has reached the server yet.
        assertTrue(server.received(ApplyJoinCircleRequest.API_PATH).isEmpty());
        // Confirming sends the empty reason anyway.
        dialogView(apply, R.id.confirm_tv).performClick();
        awaitRequests(ApplyJoinCircleRequest.API_PATH, 1);
        awaitToast("already applied");
        // The page finishes even though the server refused the application.
        assertTrue(apply.isFinishing());
    }
}
