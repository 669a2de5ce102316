/*
 * Covers the pages that the web bridge opens from a home page web view. These are the post page
 * with its comment count and reply bar, the collect toggle, the more menu by role, the web post
 * menu with its JavaScript callback, comment deletion, and the comment floor, reply, sign-up list
 * and image pages. Most tests go through openPost, which stores the opened home page in the home
 * field and returns the post page once its PostInfoRequest, answered from POST, has been received.
 * DONE, POST, web and toast are shared with CommentReplyTest. Results are read from the requests
 * the mock server received, the url a web view last loaded and the latest toast.
 */
package com.nortalix.djcars.feed;

import static com.nortalix.djcars.feed.HomeShellTest.clickText;
import static com.nortalix.djcars.feed.HomeShellTest.loaded;
import static com.nortalix.djcars.feed.HomeShellTest.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.api.CollectPostRequest;
import com.nortalix.djcars.remote.api.DeleteCommentRequest;
import com.nortalix.djcars.remote.api.DeletePostRequest;
import com.nortalix.djcars.remote.api.HighlightPostRequest;
import com.nortalix.djcars.remote.api.PostImageListRequest;
import com.nortalix.djcars.remote.api.PostInfoRequest;
import com.nortalix.djcars.remote.api.UnCollectPostApi;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.ApplicationListPage;
import com.nortalix.djcars.ui.page.IndexPage_;
import com.nortalix.djcars.ui.page.PostCommentDetailPage_;
import com.nortalix.djcars.ui.page.PostDetailPage;
import com.nortalix.djcars.ui.page.ReadilyDetailPage;
import com.nortalix.djcars.ui.page.ReplyDetailsPage;
import com.nortalix.djcars.ui.page.ShowBigImagePage;
import com.nortalix.djcars.ui.webview.BaseWebView;
import com.nortalix.djcars.ui.webview.bridge.UI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs E1-E3, E7, E10 and E11: a post's page, its menus, one comment floor, sign-ups and images. */
public class PostDetailTest extends AppTestBase {

    /** What the server answers an action that returns nothing of note. */
    static final JSONObject DONE = new JSONObject();
    /**
     * Post 77 in bar 3, written by uid 9, with 12 comments and favorite 0. The uid matters where
     * loginAs(9) makes the user its author, and favorite 0 makes the first collect tap a collect
     * rather than an uncollect.
     */
    static final String POST = "{\"postId\":77,\"postBarId\":3,\"uid\":9,\"title\":\"T\",\"content\":\"body\",\"commentCount\":12,\"favorite\":0}";

    /** The web view of the home page's headline tab, the page that lists posts. */
    IndexPage_ home;

    BaseWebView homeWeb() {
        // Each call opens a new home page and overwrites home, so a later follow(home) looks at
        // the most recent one.
        home = open(IndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), IndexPage_.class));
        return web(home);
    }

    static BaseWebView web(Activity page) {
        // The first BaseWebView found in the decor view tree is returned; a page without one makes
        // get(0) throw.
        return views(page.getWindow().getDecorView(), BaseWebView.class).get(0);
    }

    /** Opens the post as a web page of the home tab does. */
    PostDetailPage openPost() throws Exception {
        server.answer(PostInfoRequest.API_PATH, JSON.parse(POST));
        UI.go2PostDetailPage(homeWeb(), 3, 77L);
        PostDetailPage page = (PostDetailPage) follow(home);
        awaitRequests(PostInfoRequest.API_PATH, 1);
        return page;
    }

    static String toast() {
        // String.valueOf turns "no toast yet" into the text "null", so a missing toast fails an
        // assertEquals instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postPageShowsThePostFromTheServerAndItsWebPage() throws Exception {
        loginAs(5);
        PostDetailPage page = openPost();
        JSONObject param = server.received(PostInfoRequest.API_PATH).get(0).getJSONObject("param");
        assertEquals(3, param.getIntValue("postBarId"));
        assertEquals(77L, param.getLongValue("postId"));
        // The query carries forumId 3, postId 77, an empty commentId, readAuthor 0 and sort 0; the
        // quick post page below uses commentId=0 instead.
        assertTrue(loaded(page.getWindow().getDecorView(), "/page/post_detail?forumId=3&postId=77&commentId=&readAuthor=0&sort=0"));
        // The count text comes from commentCount 12 in POST.
        assertEquals("12", ((TextView) page.findViewById(R.id.comment_count_bv)).getText().toString());
        assertEquals(page.getString(R.string.title_post_detail), ((TextView) page.findViewById(R.id.title_tv)).getText().toString());

        // the reply bar opens on the post itself, hinting its author
        page.findViewById(R.id.reply_host_tv).performClick();
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_reply_ll).getVisibility());
    }

    @Test
    public void postRulesOnRepliesAndTheCommentCount() throws Exception {
        loginAs(5);
        // This answer has 150 comments and isCanReply 0, the two values the next checks depend on.
        server.answer(PostInfoRequest.API_PATH, JSON.parse("{\"postId\":77,\"postBarId\":3,\"uid\":9,\"commentCount\":150,\"isCanReply\":0,\"favorite\":0}"));
        UI.go2CircleActivityPostDetailPage(homeWeb(), 40L, 3, 77L, "Meet-up");
        PostDetailPage page = (PostDetailPage) follow(home);
        awaitRequests(PostInfoRequest.API_PATH, 1);
        // The title passed through the bridge, "Meet-up", replaces the default post detail title.
        assertEquals("Meet-up", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        // Counts above 99 are capped: 150 shows as "99+".
        assertEquals("99+", ((TextView) page.findViewById(R.id.comment_count_bv)).getText().toString());
        page.findViewById(R.id.reply_host_tv).performClick();
        idle();
        // With isCanReply 0, tapping reply gives a toast, and the reply bar stays hidden.
        assertEquals(page.getString(R.string.post_circle_can_reply), toast());
        assertEquals(View.GONE, page.findViewById(R.id.bottom_reply_ll).getVisibility());
    }

    @Test
    public void quickPostPageShowsItsWebPageAndRepliesAsAComment() throws Exception {
        loginAs(5);
        server.answer(PostInfoRequest.API_PATH, JSON.parse(POST));
        UI.go2ReadilyShareDetailPage(homeWeb(), 3, 77L);
        Activity page = follow(home);
        assertTrue(page instanceof ReadilyDetailPage);
        awaitRequests(PostInfoRequest.API_PATH, 1);
        assertTrue(loaded(page.getWindow().getDecorView(), "/page/readily_detail?forumId=3&postId=77&commentId=0&readAuthor=0&sort=0"));
        page.findViewById(R.id.reply_host_tv).performClick();
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_reply_ll).getVisibility());
    }

    @Test
    public void collectToggleFollowsTheServer() throws Exception {
        loginAs(5);
        PostDetailPage page = openPost();
        server.answer(CollectPostRequest.API_PATH, DONE);
        shadowOf(page).clickMenuItem(R.id.menu_collect);
        // The first tap collects because POST has favorite 0; the request carries postId 77.
        JSONObject sent = awaitRequests(CollectPostRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(77L, sent.getLongValue("postId"));
        assertEquals(page.getString(R.string.collect_success_tip), toast());

        // the second tap uncollects; a refusal keeps the post collected
        server.fail(UnCollectPostApi.apiPath, 5000001, "busy");
        shadowOf(page).clickMenuItem(R.id.menu_collect);
        awaitRequests(UnCollectPostApi.apiPath, 1);
        assertEquals(page.getString(R.string.un_collect_failure_tip), toast());
        shadowOf(page).clickMenuItem(R.id.menu_collect);
        awaitRequests(UnCollectPostApi.apiPath, 2);
        assertTrue(server.received(CollectPostRequest.API_PATH).size() == 1);
    }

    @Test
    public void moreMenuOffersWhatTheUserMayDo() throws Exception {
        // the author may delete; deleting closes the page
        loginAs(9);
        PostDetailPage page = openPost();
        server.answer(DeletePostRequest.API_PATH, DONE);
        shadowOf(page).clickMenuItem(R.id.menu_more);
        idle();
        clickText(page, page.getString(R.string.control_delete));
        idle();
        clickText(page, page.getString(R.string.control_confirm));
        JSONObject sent = awaitRequests(DeletePostRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(77L, sent.getLongValue("postId"));
        // Deleting asks for confirmation first, and the request carries deleteReason 1.
        assertEquals(1, sent.getIntValue("deleteReason"));
        assertTrue(page.isFinishing());
        // Both pages are finished before signing in as another user, so the next openPost starts
        // from fresh pages.
        page.finish();
        home.finish();

        // an administrator highlights another's post
        loginAs(5).setAdministrator(1);
        page = openPost();
        server.answer(HighlightPostRequest.API_PATH, DONE);
        shadowOf(page).clickMenuItem(R.id.menu_more);
        idle();
        // User 5 is not the post's author, so delete is not offered.
        assertNull(shownText(page, page.getString(R.string.control_delete)));
        clickText(page, page.getString(R.string.control_highlight));
        assertEquals(1, awaitRequests(HighlightPostRequest.API_PATH, 1).get(0).getJSONObject("param").getIntValue("highlight"));
        assertEquals(page.getString(R.string.state_post_highlight_success), toast());
    }

    @Test
    public void webPostMenuRunsTheChosenActionAndAnswersThePage() throws Exception {
        loginAs(5);
        BaseWebView web = homeWeb();
        server.answer(CollectPostRequest.API_PATH, DONE);
        // The menu entries come as one comma-separated string, and callback id 4 lets the test
        // match the answer to this call.
        UI.confirmPostItem(web, "收藏,不感兴趣", 3, 77L, new JsCallback(web, "bridge", 4));
        idle();
        clickText(home, "不感兴趣");
        // The callback carries id 4, 1, the chosen label and 0, and no collect request goes out
        // for "不感兴趣".
        assertEquals("javascript:bridge.callback(4,1,\"不感兴趣\",0);", shadowOf(web).getLastLoadedUrl());
        assertTrue(server.received(CollectPostRequest.API_PATH).isEmpty());

        UI.confirmPostItem(web, "收藏,不感兴趣", 3, 77L, new JsCallback(web, "bridge", 5));
        idle();
        clickText(home, "收藏");
        JSONObject sent = awaitRequests(CollectPostRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(3, sent.getIntValue("postBarId"));
        assertEquals(77L, sent.getLongValue("postId"));
        // After collect, the callback's last argument is 1, where the entry that sent nothing gave
        // 0.
        assertEquals("javascript:bridge.callback(5,1,\"收藏\",1);", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void webPostMenuDeletesThePostOnceConfirmed() throws Exception {
        loginAs(5);
        BaseWebView web = homeWeb();
        server.answer(DeletePostRequest.API_PATH, DONE);
        UI.confirmPostItem(web, "收藏,删除", 3, 77L, new JsCallback(web, "bridge", 6));
        idle();
        // Deleting from the web menu also needs the confirm step; the callback with id 6 is only
        // loaded once the request has been received and the looper has run.
        clickText(home, home.getString(R.string.control_delete));
        idle();
        clickText(home, home.getString(R.string.control_confirm));
        JSONObject sent = awaitRequests(DeletePostRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(77L, sent.getLongValue("postId"));
        assertEquals(1, sent.getIntValue("deleteReason"));
        idle();
        assertEquals("javascript:bridge.callback(6,1,\"删除\",1);", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void authorDeletesACommentFromItsMenu() throws Exception {
        loginAs(5);
        PostDetailPage page = openPost();
        server.answer(DeleteCommentRequest.API_PATH, DONE);
        // The first argument 5 equals the signed-in uid, and the test expects the menu to offer
        // delete for comment 900 of post 77.
        UI.openCommentMenu(web(page), 5L, 900L, 3, 77L);
        idle();
        clickText(page, page.getString(R.string.control_delete));
        JSONObject sent = awaitRequests(DeleteCommentRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(900L, sent.getLongValue("commentId"));
        // The request names the post as contentId, not postId.
        assertEquals(77L, sent.getLongValue("contentId"));
        assertEquals(page.getString(R.string.state_del_success), toast());
    }

    @Test
    public void commentFloorPagesShowTheirWebPages() throws Exception {
        loginAs(5);
        PostDetailPage post = openPost();
        // Comment 900 opens as a floor page whose url carries id 900, contentId 77, postBarId 3
        // and modeId 2, and it has its own reply bar.
        UI.go2PostReplyDetailPage(web(post), 3, 77L, 900L, 2, 0);
        Activity floor = follow(post);
        assertTrue(floor instanceof PostCommentDetailPage_);
        assertTrue(loaded(floor.getWindow().getDecorView(), "/page/post_comment_detail?id=900&contentId=77&postBarId=3&modeId=2"));
        floor.findViewById(R.id.reply_host_tv).performClick();
        idle();
        assertEquals(View.VISIBLE, floor.findViewById(R.id.bottom_reply_ll).getVisibility());

        // Through this second bridge call, the same comment opens the replies page instead, with
        // only id and contentId in its url.
        UI.go2PostCommentDetailPage(web(post), 900L, 77L);
        Activity replies = follow(post);
        assertTrue(replies instanceof ReplyDetailsPage);
        assertTrue(loaded(replies.getWindow().getDecorView(), "/page/reply_details?id=900&contentId=77"));
    }

    @Test
    public void signUpListShowsItsWebPage() throws Exception {
        loginAs(5);
        PostDetailPage post = openPost();
        UI.go2ApplicationListPage(web(post), 3, 77L, 1);
        Activity list = follow(post);
        assertTrue(list instanceof ApplicationListPage);
        // The sign-up list url carries postId 77, forumId 3 and isApply 1 from the bridge call.
        assertTrue(loaded(list.getWindow().getDecorView(), "/page/application_list?postId=77&forumId=3&isApply=1"));
    }

    @Test
    public void postImagesOpenAtTheTappedOneAndAFailureCloses() throws Exception {
        loginAs(5);
        PostDetailPage post = openPost();
        // Three image urls are answered; the request is keyed by commentId 900 from the bridge
        // call.
        server.answer(PostImageListRequest.API_PATH, JSON.parse("{\"urls\":[\"http://127.0.0.1:18731/a.jpg\",\"http://127.0.0.1:18731/b.jpg\",\"http://127.0.0.1:18731/c.jpg\"],\"sizes\":[1,2,3]}"));
        UI.viewPostImage(web(post), 3, 77L, 900L, 1);
        Activity images = follow(post);
        JSONObject sent = awaitRequests(PostImageListRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(900L, sent.getLongValue("commentId"));
        // The tapped index 1 becomes position 2 of 3: the indicator shows the index plus one over
        // the url count.
        assertEquals("2/3", ((TextView) images.findViewById(R.id.indicator_tv)).getText().toString());
        assertFalse(images.isFinishing());

        // When the image list request fails, the image page finishes itself rather than staying
        // open empty.
        server.fail(PostImageListRequest.API_PATH, 5000002, "gone");
        UI.viewPostImage(web(post), 3, 77L, 901L, 0);
        images = follow(post);
        awaitRequests(PostImageListRequest.API_PATH, 2);
        assertTrue(images instanceof ShowBigImagePage);
        assertTrue(images.isFinishing());
    }
}
