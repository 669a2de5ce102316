/*
 * Exercises what members, managers and owners do inside a circle: auditing applications, the
 * settings toggles, editing name, notice, labels and join condition, member and manager searches,
 * inviting friends, the QR page and group chat. Most tests open the circle home with a status
 * fragment and reach settings through openSettings. They then open each child page from the intent
 * settings started for a result, act on it, and hand its result back with returnResult. Once
 * finished, settings returns the edited circle as a circleInfoPojo extra, which the tests read to
 * check the edits were carried back.
 */
package com.nortalix.djcars.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.CircleAuditStateRequest;
import com.nortalix.djcars.remote.api.CircleInviteApi;
import com.nortalix.djcars.remote.api.CircleJoinConditionRequest;
import com.nortalix.djcars.remote.api.CircleLabelRequest;
import com.nortalix.djcars.remote.api.CircleLabelsByIdRequest;
import com.nortalix.djcars.remote.api.CircleNameRequest;
import com.nortalix.djcars.remote.api.CircleNoticeRequest;
import com.nortalix.djcars.remote.api.CircleRemindStateRequest;
import com.nortalix.djcars.remote.api.HxUserInfoRequest;
import com.nortalix.djcars.remote.api.InviteFriendsListRequest;
import com.nortalix.djcars.remote.api.QuitCircleRequest;
import com.nortalix.djcars.remote.pojo.CircleInfoPojo;
import com.nortalix.djcars.ui.page.ApplyAuditPage_;
import com.nortalix.djcars.ui.page.CircleIndexPage;
import com.nortalix.djcars.ui.page.CircleJoinConditionPage_;
import com.nortalix.djcars.ui.page.CircleMemberPage;
import com.nortalix.djcars.ui.page.CircleQRPage_;
import com.nortalix.djcars.ui.page.CircleSettingPage_;
import com.nortalix.djcars.ui.page.GroupChatPage_;
import com.nortalix.djcars.ui.page.InviteFriendsPage;
import com.nortalix.djcars.ui.page.Search2SetCircleManagerPage;
import com.nortalix.djcars.ui.page.SearchCircleMemberPage;
import com.nortalix.djcars.ui.page.SetCircleManagePage;
import com.nortalix.djcars.ui.page.UpdateCircleNamePage_;
import com.nortalix.djcars.ui.page.UpdateLabelPage_;
import com.nortalix.djcars.ui.page.UpdateNoticePage_;
import com.nortalix.djcars.ui.webview.bridge.UI;
import com.nortalix.djcars.ui.widget.LimitCountEditText;

import org.junit.Test;

/** Section H: what members and owners do in a circle (audit, settings, edits, members, invites, QR, chat). */
public class CircleManageTest extends CircleTestBase {

    /** The circle's settings page, opened from the circle home's settings menu. */
    private CircleSettingPage_ openSettings(CircleIndexPage circle) {
        // menu1's container is hidden for non-members (see circleHomeLoadsAndJoins), so the circle
        // passed in must have a member userStatus.
        circle.findViewById(R.id.menu1).performClick();
        return (CircleSettingPage_) follow(circle);
    }

    /** Hands what page returned to the page that started it for a result. */
    private void returnResult(Activity from, Activity page) {
        // Callers open the child with peekNextStartedActivityForResult, which leaves the start
        // queued; taking it off here answers that request once and lets the next edit's start be
        // found.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        // Delivers the page's result code and intent to the starter's onActivityResult; the page
        // must already have set its result, usually by finishing.
        shadowOf(from).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // Runs the work the result posted so the next assertion sees the updated views.
        idle();
    }

    @Test
    public void auditJoinApplications() throws Exception {
        loginAs(11);
        CircleIndexPage circle = openCircle("\"userStatus\":2,\"privacyState\":1");
        // The audit page is opened through the bridge with circle 42, which appears in its URL.
        UI.go2ApplyAuditPage(webOf(circle), 42);
        ApplyAuditPage_ audit = (ApplyAuditPage_) follow(circle);
        assertEquals(audit.getString(R.string.circle_apply_audit), title(audit));
        assertTrue(pageUrl(audit), pageUrl(audit).endsWith("/page/apply_audit?circleId=42"));
        // Back finishes with RESULT_OK; circleSettings relies on such a return to clear its badge.
        audit.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(audit).getResultCode());
        assertTrue(audit.isFinishing());
    }

    @Test
    public void circleSettings() throws Exception {
        loginAs(11);
        server.answer(CircleRemindStateRequest.API_PATH, new JSONObject());
        // The audit-state change will be refused with code 5000010 so the rollback can be checked.
        server.fail(CircleAuditStateRequest.API_PATH, 5000010, "not allowed");
        // remindState 0 and auditNumber 3 set the starting remind box and the badge count.
        CircleIndexPage circle = openCircle("\"userStatus\":2,\"privacyState\":1,\"auditNumber\":3,\"remindState\":0");
        CircleSettingPage_ settings = openSettings(circle);
        // With userStatus 2 the master section shows and quit is hidden; quitCircleFromSettings
        // shows quit for userStatus 0.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.circle_master_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.circle_quit_tv).getVisibility());
        assertEquals("3", ((TextView) settings.findViewById(R.id.circle_badgeView)).getText().toString());
        // Toggling remind from 0 sends state 1 for circle 42.
        settings.findViewById(R.id.circle_remind_me_cb).performClick();
        JSONObject remind = param(awaitRequests(CircleRemindStateRequest.API_PATH, 1), 0);
        assertEquals(42, remind.getLongValue("circleId"));
        assertEquals(1, remind.getIntValue("state"));
        // A change the server refuses is put back.
        CheckBox noAudit = (CheckBox) settings.findViewById(R.id.circle_no_audit_cb);
        // The click sends state 1, but after the refusal the box goes back to unchecked and the
        // server's message is toasted.
        noAudit.performClick();
        assertEquals(1, param(awaitRequests(CircleAuditStateRequest.API_PATH, 1), 0).getIntValue("state"));
        until(() -> !noAudit.isChecked());
        assertEquals("not allowed", toast());
        // Seeing the applications clears their count.
        settings.findViewById(R.id.circle_apply_layout).performClick();
        // Opens the audit page from the intent settings started for a result, leaving it queued
        // for returnResult.
        ApplyAuditPage_ audit = (ApplyAuditPage_) open(ApplyAuditPage_.class, shadowOf(settings).peekNextStartedActivityForResult().intent);
        audit.onBackPressed();
        returnResult(settings, audit);
        // The badge that showed 3 is hidden after the audit page returns.
        assertEquals(View.GONE, settings.findViewById(R.id.circle_badgeView).getVisibility());
        // Finishing settings sets its result: remind 1 was kept, noaudit 0 because the refused
        // change was rolled back.
        settings.finish();
        CircleInfoPojo info = shadowOf(settings).getResultIntent().getParcelableExtra("circleInfoPojo");
        assertEquals(1, info.getRemindState());
        assertEquals(0, info.getNoauditState());
    }

    @Test
    public void quitCircleFromSettings() throws Exception {
        loginAs(11);
        server.answer(QuitCircleRequest.API_PATH, new JSONObject());
        CircleIndexPage circle = openCircle("\"userStatus\":0,\"privacyState\":0");
        CircleSettingPage_ settings = openSettings(circle);
        // Quit opens a confirmation dialog; idle lets it show before its confirm view is clicked.
        settings.findViewById(R.id.circle_quit_tv).performClick();
        idle();
        dialogView(settings, R.id.confirm_tv).performClick();
        assertEquals(42, param(awaitRequests(QuitCircleRequest.API_PATH, 1), 0).getLongValue("circleId"));
        until(settings::isFinishing);
        // Handing settings' result to the circle home hides the settings menu container, as for a
        // non-member.
        returnResult(circle, settings);
        assertEquals(View.GONE, ((View) circle.findViewById(R.id.menu1).getParent()).getVisibility());
    }

    @Test
    public void editCircleNameAndNotice() throws Exception {
        loginAs(11);
        server.answer(CircleNameRequest.API_PATH, new JSONObject());
        server.answer(CircleNoticeRequest.API_PATH, new JSONObject());
        CircleIndexPage circle = openCircle("\"userStatus\":2,\"privacyState\":0");
        CircleSettingPage_ settings = openSettings(circle);
        settings.findViewById(R.id.circle_update_name_tv).performClick();
        UpdateCircleNamePage_ name = (UpdateCircleNamePage_) open(UpdateCircleNamePage_.class, shadowOf(settings).peekNextStartedActivityForResult().intent);
        EditText nameEdit = (EditText) name.findViewById(R.id.content_et);
        // The name page is prefilled with the circle's current name.
        assertEquals("Wagons", nameEdit.getText().toString());
        nameEdit.setText("Estates");
        shadowOf(name).clickMenuItem(R.id.menu_complete);
        JSONObject sentName = param(awaitRequests(CircleNameRequest.API_PATH, 1), 0);
        assertEquals("Estates", sentName.getString("name"));
        assertEquals(42, sentName.getLongValue("circleId"));
        until(name::isFinishing);
        // The new name comes back as circleName, and settings carries it into its pojo.
        assertEquals("Estates", shadowOf(name).getResultIntent().getStringExtra("circleName"));
        returnResult(settings, name);

        settings.findViewById(R.id.update_circle_notice).performClick();
        UpdateNoticePage_ notice = (UpdateNoticePage_) open(UpdateNoticePage_.class, shadowOf(settings).peekNextStartedActivityForResult().intent);
        ((LimitCountEditText) notice.findViewById(R.id.mCircleNoticeEt)).setText("Meet Saturday");
        shadowOf(notice).clickMenuItem(R.id.menu_complete);
        assertEquals("Meet Saturday", param(awaitRequests(CircleNoticeRequest.API_PATH, 1), 0).getString("notice"));
        until(notice::isFinishing);
        returnResult(settings, notice);
        // The returned notice replaces the text shown on settings.
        assertEquals("Meet Saturday", ((TextView) settings.findViewById(R.id.circle_notice_tv)).getText().toString());
        settings.finish();
        CircleInfoPojo info = shadowOf(settings).getResultIntent().getParcelableExtra("circleInfoPojo");
        // The name from the first edit is still in the pojo after the notice edit.
        assertEquals("Estates", info.getCircleName());
    }

    @Test
    public void circleTextRules() throws Exception {
        loginAs(11);
        // Opened directly with extras, without going through settings.
        UpdateCircleNamePage_ name = open(UpdateCircleNamePage_.class,
                new Intent().putExtra("circleId", 42L).putExtra("circleName", "Wagons"));
        EditText nameEdit = (EditText) name.findViewById(R.id.content_et);
        // Three refusals, each with its own toast: a 17-character name, a name equal to the
        // current Wagons, and an empty name.
        nameEdit.setText("Wagon owners club");
        shadowOf(name).clickMenuItem(R.id.menu_complete);
        assertEquals("修改内容请限制在8个字符以内", toast());
        nameEdit.setText("Wagons");
        shadowOf(name).clickMenuItem(R.id.menu_complete);
        assertEquals("修改内容请勿和之前的内容相同", toast());
        nameEdit.setText("");
        shadowOf(name).clickMenuItem(R.id.menu_complete);
        assertEquals("修改内容不能为空", toast());
        // Notices and join conditions hold 60 characters at most.
        String tooLong = new String(new char[61]).replace('\0', 'n');
        UpdateNoticePage_ notice = open(UpdateNoticePage_.class, new Intent().putExtra("circleId", 42L).putExtra("noticeName", ""));
        ((LimitCountEditText) notice.findViewById(R.id.mCircleNoticeEt)).setText(tooLong);
        shadowOf(notice).clickMenuItem(R.id.menu_complete);
        assertEquals("修改内容请限制在60字以内", toast());
        CircleJoinConditionPage_ condition = open(CircleJoinConditionPage_.class, new Intent().putExtra("circleId", 42L).putExtra("joinCondition", ""));
        ((LimitCountEditText) condition.findViewById(R.id.mCircleConditionEt)).setText(tooLong);
        // The join condition page's refusal is checked only by the absence of a request below.
        shadowOf(condition).clickMenuItem(R.id.menu_complete);
        idle();
        // None of the three pages sent anything to the server.
        assertTrue(server.received(CircleNameRequest.API_PATH).isEmpty());
        assertTrue(server.received(CircleNoticeRequest.API_PATH).isEmpty());
        assertTrue(server.received(CircleJoinConditionRequest.API_PATH).isEmpty());
    }

    @Test
    public void editCircleLabelsAndJoinCondition() throws Exception {
        loginAs(11);
        // The lookup returns tags 5 and 6, while the circle already has only tag 5.
        server.answer(CircleLabelsByIdRequest.API_PATH, JSON.parse("{\"list\":[{\"tagId\":5,\"name\":\"estate\"},{\"tagId\":6,\"name\":\"diesel\"}],\"page\":{\"currPage\":1,\"totalPage\":1}}"));
        server.answer(CircleLabelRequest.API_PATH, new JSONObject());
        server.answer(CircleJoinConditionRequest.API_PATH, new JSONObject());
        CircleIndexPage circle = openCircle("\"userStatus\":2,\"privacyState\":0,\"joinCondition\":\"Own a wagon\",\"circleTags\":[{\"tagId\":5,\"name\":\"estate\"}]");
        CircleSettingPage_ settings = openSettings(circle);
        settings.findViewById(R.id.circle_update_label_tv).performClick();
        UpdateLabelPage_ labels = (UpdateLabelPage_) open(UpdateLabelPage_.class, shadowOf(settings).peekNextStartedActivityForResult().intent);
        assertEquals(42, param(awaitRequests(CircleLabelsByIdRequest.API_PATH, 1), 0).getLongValue("circleId"));
        // "1/5" shows that only the circle's current tag 5 is selected, although the lookup listed
        // two.
        until(() -> "1/5".equals(((TextView) labels.findViewById(R.id.count_tv)).getText().toString()));
        shadowOf(labels).clickMenuItem(R.id.menu_complete);
        // tagIds carries the selected ids, here just 5.
        assertArrayEquals(new int[]{5}, param(awaitRequests(CircleLabelRequest.API_PATH, 1), 0).getObject("tagIds", int[].class));
        until(labels::isFinishing);
        returnResult(settings, labels);

        settings.findViewById(R.id.circle_join_condition_tv).performClick();
        CircleJoinConditionPage_ condition = (CircleJoinConditionPage_) open(CircleJoinConditionPage_.class, shadowOf(settings).peekNextStartedActivityForResult().intent);
        LimitCountEditText conditionEdit = (LimitCountEditText) condition.findViewById(R.id.mCircleConditionEt);
        // The condition page is prefilled with the circle's joinCondition.
        assertEquals("Own a wagon", conditionEdit.getText().toString());
        conditionEdit.setText("Own an estate");
        shadowOf(condition).clickMenuItem(R.id.menu_complete);
        assertEquals("Own an estate", param(awaitRequests(CircleJoinConditionRequest.API_PATH, 1), 0).getString("joinCondition"));
        until(condition::isFinishing);
        returnResult(settings, condition);
        settings.finish();
        CircleInfoPojo info = shadowOf(settings).getResultIntent().getParcelableExtra("circleInfoPojo");
        assertEquals("Own an estate", info.getJoinCondition());
        // The tags from the label edit are still in the pojo after the condition edit.
        assertEquals("estate", info.getCircleTags().get(0).getName());
    }

    @Test
    public void circleMembersAndManagers() throws Exception {
        loginAs(11);
        CircleIndexPage circle = openCircle("\"userStatus\":2,\"privacyState\":0");
        // The member page is opened through the bridge with circle 42.
        UI.go2CircleMemberPage(webOf(circle), 42);
        Activity members = follow(circle);
        assertTrue(members instanceof CircleMemberPage);
        assertTrue(pageUrl(members), pageUrl(members).endsWith("/page/circle_member?circleId=42"));
        UI.go2SearchCircleMemberPage(webOf(members), 42);
        Activity search = follow(members);
        assertTrue(search instanceof SearchCircleMemberPage);
        ((EditText) search.findViewById(R.id.keyword_et)).setText("ann");
        // The typed keyword goes into the URL; typeId is 0 for member search and 1 for the manager
        // search below.
        assertTrue(pageUrl(search), pageUrl(search).endsWith("/page/search_circle_member?circleId=42&typeId=0&keyword=ann"));
        UI.go2Search2SetCircleManagerPage(webOf(members), 42);
        Activity managers = follow(members);
        assertTrue(managers instanceof Search2SetCircleManagerPage);
        ((EditText) managers.findViewById(R.id.keyword_et)).setText("bob");
        assertTrue(pageUrl(managers), pageUrl(managers).endsWith("/page/search_circle_member?circleId=42&typeId=1&keyword=bob"));
        CircleSettingPage_ settings = openSettings(circle);
        // Setting managers is reached from settings, not through the bridge.
        settings.findViewById(R.id.circle_set_manage_tv).performClick();
        Activity manage = follow(settings);
        assertTrue(manage instanceof SetCircleManagePage);
        assertEquals(manage.getString(R.string.circle_set_manage), title(manage));
        assertTrue(pageUrl(manage), pageUrl(manage).endsWith("/page/set_circle_manage?circleId=42"));
    }

    @Test
    public void inviteFriendsIntoCircle() throws Exception {
        loginAs(11);
        // Ann (uid 21) is outside the circle; Bob (uid 22) has isInCircle 1.
        server.answer(InviteFriendsListRequest.API_PATH, JSON.parse("{\"list\":[{\"uid\":21,\"nickName\":\"Ann\",\"joinState\":0,\"isInCircle\":0},"
                + "{\"uid\":22,\"nickName\":\"Bob\",\"joinState\":0,\"isInCircle\":1}],\"page\":{\"currPage\":1,\"totalPage\":1}}"));
        server.answer(CircleInviteApi.apiPath, new JSONObject());
        // The chat user info is answered as well, because the invite also sends a chat message,
        // checked at the end.
        server.answer(HxUserInfoRequest.API_PATH, JSON.parse("{\"hxId\":\"11\",\"hxPwd\":\"hx-secret\"}"));
        CircleIndexPage circle = openCircle("\"userStatus\":2,\"privacyState\":0");
        UI.go2InviteFriendsPage(webOf(circle), 42, "Wagons", "http://127.0.0.1:18731/img/c.png", 1, 1);
        InviteFriendsPage invite = (InviteFriendsPage) follow(circle);
        JSONObject asked = param(awaitRequests(InviteFriendsListRequest.API_PATH, 1), 0);
        assertEquals(42, asked.getLongValue("circleId"));
        ListView list = (ListView) invite.findViewById(R.id.list_view);
        // Two fixed rows (search, WeChat) come before the friends.
        android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Four rows are two fixed rows plus two friends, so index 2 is Ann and index 3 is Bob.
        until(() -> rows.getCount() == 4);
        TextView complete = (TextView) invite.findViewById(R.id.complete_tv);
        // Bob is in the circle already: his row takes no selection.
        rows.getView(3, null, list).findViewById(R.id.content_rl).performClick();
        rows.getView(2, null, list).findViewById(R.id.content_rl).performClick();
        // The complete label counts selections: Bob's click added nothing and Ann's added one.
        assertEquals("完成(1)", complete.getText().toString());
        complete.performClick();
        JSONObject sent = param(awaitRequests(CircleInviteApi.apiPath, 1), 0);
        assertEquals(42, sent.getLongValue("circleId"));
        // Only Ann's uid 21 is sent.
        assertEquals("[21]", sent.getJSONArray("uids").toJSONString());
        awaitToast(invite.getString(R.string.state_invite_friends_success));
        assertTrue(invite.isFinishing());
        // Ann's conversation, keyed by her uid, holds the invite message with msgType 3, circle 42
        // and isInviteByHost 1.
        EMMessage message = EMChatManager.getInstance().getConversation("21").getLastMessage();
        assertEquals(3, message.getIntAttribute("msgType", 0));
        assertEquals(42, message.getLongAttribute("circleId", 0));
        assertEquals(1, message.getIntAttribute("isInviteByHost", 0));
    }

    @Test
    public void circleQrCode() throws Exception {
        loginAs(11);
        CircleIndexPage circle = openCircle("\"userStatus\":2,\"privacyState\":1");
        // menu2 opens the share dialog, whose QR entry starts the QR page.
        circle.findViewById(R.id.menu2).performClick();
        idle();
        dialogView(circle, R.id.qr_space_linear).performClick();
        CircleQRPage_ qr = (CircleQRPage_) follow(circle);
        // Wagons and Meet Sunday are not set in this test, so they come from the shared circle
        // response.
        assertEquals("Wagons", ((TextView) qr.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("Meet Sunday", ((TextView) qr.findViewById(R.id.notice_name_tv)).getText().toString());
        // privacyState 1 gives the private-circle tip.
        assertEquals(qr.getString(R.string.circle_qr_private_tip), ((TextView) qr.findViewById(R.id.tip_tv)).getText().toString());
        // A QR image was drawn into the view.
        assertNotNull(((ImageView) qr.findViewById(R.id.qr_code_iv)).getDrawable());
    }

    @Test
    public void circleGroupChat() throws Exception {
        loginAs(11);
        CircleIndexPage circle = openCircle("\"userStatus\":0,\"privacyState\":0");
        UI.go2GroupChatPage(webOf(circle));
        Intent chat = shadowOf(circle).getNextStartedActivity();
        assertEquals(GroupChatPage_.class.getName(), chat.getComponent().getClassName());
        // room9 is not set in this test, so it comes from the shared circle response.
        assertEquals("room9", chat.getStringExtra("uid"));
        assertEquals(42, chat.getLongExtra("circleId", 0));
        // Opening the chat page from that intent must not throw.
        open(GroupChatPage_.class, chat);
    }
}
