/*
 * Drives the comment and reply editors under Robolectric, from a seeded draft to the request the
 * mock server receives. Each test signs in, stores a draft Comment row with its PostContentDao
 * text and, for the editors, sets a flag in AppSettings. It then either lets the home page offer
 * the draft or opens a post page through the web bridge. It checks the PostReplyRequest
 * parameters, the local rows left behind and the flag afterwards. Where publishing goes through
 * AddPostService, the test starts that service by hand from the intent the app queued, so the
 * commit must come before runPublishService.
 */
package com.nortalix.djcars.feed;

import static com.nortalix.djcars.feed.HomeShellTest.clickText;
import static com.nortalix.djcars.feed.PostDetailTest.POST;
import static com.nortalix.djcars.feed.PostDetailTest.toast;
import static com.nortalix.djcars.feed.PostDetailTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.model.Comment;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.api.AtListApi;
import com.nortalix.djcars.remote.api.PostInfoRequest;
import com.nortalix.djcars.remote.api.PostReplyRequest;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.AddCommentNewPage_;
import com.nortalix.djcars.ui.page.AddReadilyCommentPage_;
import com.nortalix.djcars.ui.page.AtListPage;
import com.nortalix.djcars.ui.page.IndexPage_;
import com.nortalix.djcars.ui.page.PostDetailPage;
import com.nortalix.djcars.ui.webview.BaseWebView;
import com.nortalix.djcars.ui.webview.bridge.UI;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Jobs E4-E6: comments and replies, from their editors, from a post's reply bar and their drafts. */
public class CommentReplyTest extends AppTestBase {

    /**
     * Both writes (through snapshot() and apply()) and reads go through this one instance, so a
     * flag set before a page opens is the flag the page sees.
     */
    private final AppSettings settings() {
        return MainApp.getInstance().getDataManager();
    }

    /** Starts the home page, which offers the unsent draft; "yes" reopens its editor. */
    private Activity resumeDraft() {
        // The draft flag must be stored before this is called; clickText throws an AssertionError
        // if the home page shows no "yes" text, which makes a missing offer fail here.
        IndexPage_ home = open(IndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), IndexPage_.class));
        clickText(home, home.getString(R.string.control_yes));
        // The activity the home page started is returned, so callers can assert its type before
        // touching its views.
        return follow(home);
    }

    /** Runs the publishing service the app started, as the system would. */
    private Intent runPublishService() {
        // Started services are taken from Robolectric's queue one by one, and any that are not
        // AddPostService are consumed and skipped, so the app must have queued that service before
        // this runs.
        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!AddPostService.class.getName().equals(start.getComponent().getClassName()));
        // The service is created and handed the app's own intent with flags 0 and start id 1, so
        // it reads the same extras the app put in, such as postType or commentId.
        Robolectric.buildService(AddPostService.class, start).create().startCommand(0, 1);
        return start;
    }

    private static String firstText(JSONObject param) {
        // The request is expected to carry a contentList with at least one entry; the text of the
        // first entry is returned.
        return param.getJSONArray("contentList").getJSONObject(0).getString("content");
    }

    @Test
    public void unsentPostCommentIsOfferedAgainAndPublished() throws Exception {
        loginAs(5);
        // A value of 1 is what makes the home page offer the comment draft; after a successful
        // send the test expects it back at 0.
        settings().snapshot().getAddCommentIsNormalExit().put(1).apply();
        new Comment(3, 77L, 0L).save();
        // The draft text is stored under the same 3, 77, 0 values as the Comment row; the request
        // later carries postId 77 and replyId 0, and the service intent carries postType 3,
        // matching the last argument here.
        new PostContentDao(3, 77L, 0L, 3).saveTextContent(1, 0, "Nice car");
        // The answer is queued before the editor opens so that the service's request, issued
        // later, finds it.
        server.answer(PostReplyRequest.API_PATH, JSON.parse("{\"commentId\":901}"));

        Activity editor = resumeDraft();
        assertTrue(editor instanceof AddCommentNewPage_);
        assertEquals("Nice car", views(editor.findViewById(R.id.edit_layout), EditText.class).get(0).getText().toString());
        // The commit closes the editor at once; the send itself happens only when the service runs
        // in the next step.
        shadowOf(editor).clickMenuItem(R.id.menu_commit);
        assertTrue(editor.isFinishing());
        assertEquals(3, runPublishService().getIntExtra("postType", 0));

        JSONObject param = awaitRequests(PostReplyRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(77L, param.getLongValue("postId"));
        assertEquals(0L, param.getLongValue("replyId"));
        assertEquals("Nice car", firstText(param));
        // After a successful send the stored text for that key is gone and the flag is reset, so
        // the draft is not offered again.
        assertTrue(new PostContentDao(3, 77L, 0L, 3).findContents().isEmpty());
        assertEquals(0, (int) settings().getAddCommentIsNormalExit().get());
    }

    @Test
    public void commentEditorRefusesAnEmptyCommentAndKeepsWhatWasWritten() throws Exception {
        loginAs(5);
        settings().snapshot().getAddCommentIsNormalExit().put(1).apply();
        new Comment(3, 77L, 0L).save();
        Activity editor = resumeDraft();
        shadowOf(editor).clickMenuItem(R.id.menu_commit);
        // An editor with no text is refused with a toast and nothing is written to PostContent.
        assertEquals(editor.getString(R.string.post_content_is_empty), toast());
        assertTrue(DataSupport.count(PostContent.class) == 0);

        // leaving with text keeps it as the draft the home page offers next time
        views(editor.findViewById(R.id.edit_layout), EditText.class).get(0).setText("Later");
        // Leaving with android.R.id.home keeps the flag at 1 and leaves one Comment row whose
        // postType is 1.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        assertTrue(editor.isFinishing());
        assertEquals(1, (int) settings().getAddCommentIsNormalExit().get());
        assertEquals(1, DataSupport.where("postType=?", "1").find(Comment.class).size());
    }

    @Test
    public void unsentQuickReplyIsOfferedAgainAndSent() throws Exception {
        loginAs(5);
        settings().snapshot().getAddReadilyCommentIsNormalExit().put(1).apply();
        // This quick-reply draft answers reply 900 with type 2; the same four values key its text
        // on the next statement.
        Comment draft = new Comment(3, 77L, 900L, 2);
        draft.setNickName("Tom");
        draft.save();
        new PostContentDao(3, 77L, 900L, 2).saveTextContent(1, 0, "Agree");
        server.answer(PostReplyRequest.API_PATH, JSON.parse("{\"commentId\":902}"));
        // The at list answer holds two users on a single page, so one request fills it.
        server.answer(AtListApi.apiPath, JSON.parse("{\"list\":[{\"uid\":21,\"nickName\":\"Lee\"},{\"uid\":22,\"nickName\":\"Ana\"}],"
                + "\"page\":{\"currPage\":1,\"totalPage\":1}}"));

        Activity editor = resumeDraft();
        assertTrue(editor instanceof AddReadilyCommentPage_);
        EditText input = (EditText) editor.findViewById(R.id.curr_edit_v);
        assertEquals("Agree", input.getText().toString());
        editor.findViewById(R.id.at_list).performClick();
        // The editor asks for the at list by activity-for-result; the test opens AtListPage itself
        // with that intent, as the system would.
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        Activity atList = open(AtListPage.class, asked.intent);
        awaitRequests(AtListApi.apiPath, 1);
        ListView users = (ListView) atList.findViewById(R.id.list_view);
        // Adapter positions 1 and 2 are tapped; the ids 21 and 22 sent later show they map to Lee
        // and Ana.
        for (int i = 1; i <= 2; i++) {
            users.getAdapter().getView(i, null, users).findViewById(R.id.content_rl).performClick();
        }
        atList.findViewById(R.id.complete_tv).performClick();
        // Robolectric does not route the result back on its own, so the at list's result code and
        // intent are delivered to the editor here.
        shadowOf(editor).receiveResult(asked.intent, shadowOf(atList).getResultCode(), shadowOf(atList).getResultIntent());
        // Each picked name is appended as "@", the nickname and a space: "Agree" becomes
        // "Agree@Lee @Ana ".
        assertEquals("Agree@Lee @Ana ", input.getText().toString());
        // The quick reply sends from the editor itself, with no service to run, and the request
        // carries the picked users' ids in atUserIds.
        shadowOf(editor).clickMenuItem(R.id.menu_commit);
        JSONObject param = awaitRequests(PostReplyRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(3, param.getIntValue("postBarId"));
        assertEquals(77L, param.getLongValue("postId"));
        assertEquals(900L, param.getLongValue("replyId"));
        assertEquals("Agree@Lee @Ana ", firstText(param));
        assertEquals("[21,22]", param.getJSONArray("atUserIds").toJSONString());
        assertTrue(editor.isFinishing());
        // A successful quick reply deletes its Comment row and resets its own flag to 0.
        assertNull(DataSupport.findFirst(Comment.class));
        assertEquals(0, (int) settings().getAddReadilyCommentIsNormalExit().get());
    }

    @Test
    public void quickReplyRefusesEmptyTextAndKeepsTheDraftWhenTheServerFails() throws Exception {
        loginAs(5);
        settings().snapshot().getAddReadilyCommentIsNormalExit().put(1).apply();
        new Comment(3, 77L, 900L, 2).save();
        // The failure is queued before the editor opens; its message "too fast" is the text the
        // test later expects in the toast.
        server.fail(PostReplyRequest.API_PATH, 5000003, "too fast");

        Activity editor = resumeDraft();
        EditText input = (EditText) editor.findViewById(R.id.curr_edit_v);
        // Text of spaces only counts as empty: it gives the same toast, and no request is sent.
        input.setText("   ");
        shadowOf(editor).clickMenuItem(R.id.menu_commit);
        assertEquals(editor.getString(R.string.post_content_is_empty), toast());
        assertTrue(server.received(PostReplyRequest.API_PATH).isEmpty());

        input.setText("Agree");
        // past the guard against a second tap within a second (it reads the wall clock)
        Thread.sleep(1000);
        shadowOf(editor).clickMenuItem(R.id.menu_commit);
        awaitRequests(PostReplyRequest.API_PATH, 1);
        assertEquals("too fast", toast());
        // After the server refuses, the draft row gets status 2, the status the last test treats
        // as failed, and its text is kept for another try.
        assertEquals(2, DataSupport.findFirst(Comment.class).getPublishStatus());
        assertEquals("Agree", new PostContentDao(3, 77L, 900L, 2).findContents().get(0).getContent());
    }

    private PostDetailPage openPost() throws Exception {
        // The post info answer is queued before navigating, and the wait ensures the page has its
        // post data before the test continues.
        server.answer(PostInfoRequest.API_PATH, JSON.parse(POST));
        IndexPage_ home = open(IndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), IndexPage_.class));
        UI.go2PostDetailPage(web(home), 3, 77L);
        PostDetailPage page = (PostDetailPage) follow(home);
        awaitRequests(PostInfoRequest.API_PATH, 1);
        return page;
    }

    @Test
    public void replyFromThePostsWebPageIsPublishedAndTheCommentsReload() throws Exception {
        loginAs(5);
        PostDetailPage page = openPost();
        BaseWebView web = web(page);
        // The callback has id 7 on the JavaScript object "bridge"; after the publish, the test
        // expects the web view to load bridge.callback with id 7, 1 and the post id "77".
        UI.setOnCommentSuccessListener(web, new JsCallback(web, "bridge", 7));
        UI.onReplyArticleBtnClicked(web, 3, 77L, 900L, "Tom");
        idle();
        EditText input = (EditText) page.findViewById(R.id.reply_edit);
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_reply_ll).getVisibility());
        assertEquals(page.getString(R.string.control_add_comment_nickname_at, "Tom"), input.getHint().toString());
        input.setText("Me too");
        // Tapping send here queues AddPostService rather than sending directly, which is why the
        // service is run after the answer is set.
        page.findViewById(R.id.reply_iv).performClick();
        server.answer(PostReplyRequest.API_PATH, JSON.parse("{\"commentId\":903}"));
        runPublishService();

        JSONObject param = awaitRequests(PostReplyRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(900L, param.getLongValue("replyId"));
        assertEquals("Me too", firstText(param));
        assertEquals("javascript:bridge.callback(7,1,\"77\");", shadowOf(web).getLastLoadedUrl());
        // Once published, no Comment row remains.
        assertNull(DataSupport.findFirst(Comment.class));
    }

    @Test
    public void anUnsentReplyIsOfferedBeforeANewOne() throws Exception {
        loginAs(5);
        // A draft for comment 800 with status 1, with no service running for it, is what the test
        // expects the page to find stalled.
        Comment old = new Comment(3, 77L, 800L, 3);
        old.setPublishStatus(1);
        old.save();
        new PostContentDao(3, 77L, 800L, 3).saveTextContent(0, 0, "Earlier words");
        PostDetailPage page = openPost();
        UI.onReplyArticleBtnClicked(web(page), 3, 77L, 900L, "Tom");
        idle();
        // the stalled draft (no service running) is marked failed and offered again
        assertEquals(2, DataSupport.findFirst(Comment.class).getPublishStatus());
        assertEquals(View.GONE, page.findViewById(R.id.bottom_reply_ll).getVisibility());
        clickText(page, page.getString(R.string.control_reply_again));
        // Choosing "reply again" queues the service with the old draft's commentId 800, and the
        // request carries that draft's stored text.
        Intent start = runPublishService();
        assertEquals(800L, start.getLongExtra("commentId", 0));
        server.answer(PostReplyRequest.API_PATH, JSON.parse("{\"commentId\":904}"));
        assertEquals("Earlier words", firstText(awaitRequests(PostReplyRequest.API_PATH, 1).get(0).getJSONObject("param")));

        // a new reply instead drops the old draft
        Comment stale = new Comment(3, 77L, 800L, 3);
        stale.setPublishStatus(2);
        stale.save();
        UI.onReplyArticleBtnClicked(web(page), 3, 77L, 900L, "Tom");
        idle();
        clickText(page, page.getString(R.string.new_reply));
        idle();
        // Choosing a new reply deletes the rows for comment 800, removes every PostContent row and
        // opens the reply bar.
        assertEquals(0, DataSupport.where("commentId=?", "800").find(Comment.class).size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_reply_ll).getVisibility());
        assertEquals(0, DataSupport.count(PostContent.class));
    }
}
