/*
 * Robolectric tests that open a post, or a question, and send a report or a moderator's
 * disapproval from it, then check what the fake server received. openPost stubs the post info
 * request, opens the index page, has the web bridge go to post 77 in bar 3, and returns the detail
 * page once its info request has gone out. Each test stubs or fails its endpoints before opening
 * any page, because the report and disapprove pages ask for their cause lists as soon as they
 * open. When the server accepts, the pages are expected to finish. When it refuses, the server's
 * message shows as a toast and the page stays open.
 */
package com.nortalix.djcars.feed;

import static com.nortalix.djcars.feed.HomeShellTest.clickText;
import static com.nortalix.djcars.feed.PostDetailTest.DONE;
import static com.nortalix.djcars.feed.PostDetailTest.POST;
import static com.nortalix.djcars.feed.PostDetailTest.toast;
import static com.nortalix.djcars.feed.PostDetailTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.AuditContentTypeListApi;
import com.nortalix.djcars.remote.api.DeleteCheWenRequest;
import com.nortalix.djcars.remote.api.DeletePostRequest;
import com.nortalix.djcars.remote.api.GetReportContentTypeListApi;
import com.nortalix.djcars.remote.api.PostInfoRequest;
import com.nortalix.djcars.remote.api.ReportPostCommentRequest;
import com.nortalix.djcars.remote.api.ReportPostRequest;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.DisapprovePage_;
import com.nortalix.djcars.ui.page.IndexPage_;
import com.nortalix.djcars.ui.page.PostDetailPage;
import com.nortalix.djcars.ui.page.ReportCausePage_;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.bridge.UI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs E8 and E9: reporting content, and a moderator disapproving it. */
public class ReportTest extends AppTestBase {

    private PostDetailPage openPost() throws Exception {
        // Stubbed before the index page opens, so the detail page's info request is answered with
        // POST.
        server.answer(PostInfoRequest.API_PATH, JSON.parse(POST));
        IndexPage_ home = open(IndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), IndexPage_.class));
        // Bar 3 and post 77 are the values the tests later expect as postBarId and postId.
        UI.go2PostDetailPage(web(home), 3, 77L);
        PostDetailPage page = (PostDetailPage) follow(home);
        // Waiting for the one info request means the page has loaded before a test opens its menu.
        awaitRequests(PostInfoRequest.API_PATH, 1);
        return page;
    }

    /** Picks the cause by its text, as a tap on its row does. */
    private static void pickCause(Activity page, String cause) {
        // Checks every TextView under the report list in turn and clicks the parent of the first
        // one whose text equals cause exactly.
        for (TextView name : views(page.findViewById(R.id.report_list_view), TextView.class)) {
            if (cause.equals(name.getText().toString())) {
                ((android.view.View) name.getParent()).performClick();
                return;
            }
        }
        // Reached only when no label matched, so a wrong cause name or an empty list fails the
        // test here rather than at a later assertion.
        throw new AssertionError("no cause " + cause);
    }

    @Test
    public void readerReportsAPostForTheCauseChosen() throws Exception {
        loginAs(5);
        // Two causes with ids 1 and 2. Picking "Abuse" should send its id 2, not its list position
        // 1.
        server.answer(GetReportContentTypeListApi.apiPath, JSON.parse("{\"list\":[{\"id\":1,\"content\":\"Spam\"},{\"id\":2,\"content\":\"Abuse\"}]}"));
        server.answer(ReportPostRequest.API_PATH, DONE);
        PostDetailPage post = openPost();
        // The report entry sits in the more menu, so the menu is opened and the looper idled
        // before the entry is clicked by its text.
        shadowOf(post).clickMenuItem(R.id.menu_more);
        idle();
        clickText(post, post.getString(R.string.control_report));
        Activity report = follow(post);
        assertTrue(report instanceof ReportCausePage_);
        awaitRequests(GetReportContentTypeListApi.apiPath, 1);
        // The submit button stays disabled until a cause has been picked.
        assertFalse(report.findViewById(R.id.report_btn).isEnabled());
        pickCause(report, "Abuse");
        report.findViewById(R.id.report_btn).performClick();
        JSONObject sent = awaitRequests(ReportPostRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(3, sent.getIntValue("postBarId"));
        assertEquals(77L, sent.getLongValue("postId"));
        assertEquals(2, sent.getIntValue("reportReason"));
        assertEquals(report.getString(R.string.report_success), toast());
        assertTrue(report.isFinishing());
    }

    @Test
    public void refusedCommentReportLetsTheReaderTryAgain() throws Exception {
        loginAs(5);
        server.answer(GetReportContentTypeListApi.apiPath, JSON.parse("{\"list\":[{\"id\":1,\"content\":\"Spam\"}]}"));
        // The refusal's message, not a resource string, is what the reader is expected to see as
        // the toast.
        server.fail(ReportPostCommentRequest.API_PATH, 5000004, "already reported");
        PostDetailPage post = openPost();
        // Of the four ids passed to the comment menu, only 900 is checked later, as commentId.
        UI.openCommentMenu(web(post), 9L, 900L, 3, 77L);
        idle();
        clickText(post, post.getString(R.string.control_report));
        Activity report = follow(post);
        awaitRequests(GetReportContentTypeListApi.apiPath, 1);
        pickCause(report, "Spam");
        report.findViewById(R.id.report_btn).performClick();
        // The button is already disabled right after the click, before the refusal is handled.
        assertFalse(report.findViewById(R.id.report_btn).isEnabled());
        JSONObject sent = awaitRequests(ReportPostCommentRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(900L, sent.getLongValue("commentId"));
        assertEquals(1, sent.getIntValue("reportReason"));
        assertEquals("already reported", toast());
        // After the refusal the button is enabled again and the page stays open, so the reader can
        // send again.
        assertTrue(report.findViewById(R.id.report_btn).isEnabled());
        assertFalse(report.isFinishing());
    }

    @Test
    public void moderatorDisapprovesAPostWhichClosesIt() throws Exception {
        // Marks the logged-in user as administrator, the role for which the more menu is expected
        // to offer disapprove.
        loginAs(5).setAdministrator(1);
        // Cause ids 11 and 12. Clicking the second radio button should send 12 as deleteReason.
        server.answer(AuditContentTypeListApi.apiPath, JSON.parse("{\"list\":[{\"id\":11,\"content\":\"Ads\"},{\"id\":12,\"content\":\"Off topic\"}]}"));
        server.answer(DeletePostRequest.API_PATH, DONE);
        PostDetailPage post = openPost();
        shadowOf(post).clickMenuItem(R.id.menu_more);
        idle();
        clickText(post, post.getString(R.string.control_disapprove));
        Activity disapprove = follow(post);
        assertTrue(disapprove instanceof DisapprovePage_);
        awaitRequests(AuditContentTypeListApi.apiPath, 1);
        assertFalse(disapprove.findViewById(R.id.confirm_tv).isEnabled());
        views(disapprove.findViewById(R.id.radio_group), RadioButton.class).get(1).performClick();
        disapprove.findViewById(R.id.confirm_tv).performClick();
        JSONObject sent = awaitRequests(DeletePostRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(3, sent.getIntValue("postBarId"));
        assertEquals(77L, sent.getLongValue("postId"));
        assertEquals(12, sent.getIntValue("deleteReason"));
        assertTrue(disapprove.isFinishing());
        // Both the disapprove page and the post page finish, so the disapproved post is closed as
        // well.
        assertTrue(post.isFinishing());
    }

    @Test
    public void questionDisapprovalSendsBothIdsAndStaysOnRefusal() throws Exception {
        loginAs(5).setAdministrator(1);
        server.answer(AuditContentTypeListApi.apiPath, JSON.parse("{\"list\":[{\"id\":11,\"content\":\"Ads\"}]}"));
        server.fail(DeleteCheWenRequest.API_PATH, 5000005, "not allowed");
        IndexPage_ home = open(IndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), IndexPage_.class));
        // Opens the disapprove page for a question directly. The ids 55 and 66 should come back as
        // questionId and questionerId.
        PageNavigator.openDisapproveQuestion(home, 55L, 66L);
        Activity disapprove = follow(home);
        awaitRequests(AuditContentTypeListApi.apiPath, 1);
        views(disapprove.findViewById(R.id.radio_group), RadioButton.class).get(0).performClick();
        disapprove.findViewById(R.id.confirm_tv).performClick();
        JSONObject sent = awaitRequests(DeleteCheWenRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(55L, sent.getLongValue("questionId"));
        assertEquals(66L, sent.getLongValue("questionerId"));
        assertEquals(11, sent.getIntValue("deleteReason"));
        assertEquals("not allowed", toast());
        // When the server refuses, the page stays open and shows the server's message.
        assertFalse(disapprove.isFinishing());
    }
}
