/*
 * Drives the quick-post editor against the test base's fake server, using PostTestSupport's login
 * and its frame-by-frame settle. The first test opens the editor with a preset topic, appends text
 * and returns a picked JPEG as a simulated gallery result. It then commits, runs AddPostService
 * and checks the create request and the OSS callback. The second test reaches the editor from the
 * home publish menu and adds a local video and a link through the "more" panel, checking the local
 * DAO rows. The third taps commit with invalid text and checks the toast each rule shows.
 */
package com.nortalix.djcars.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostLinkDao;
import com.nortalix.djcars.remote.api.PostCreateRequest;
import com.nortalix.djcars.ui.page.AddReadilyPostPage_;
import com.nortalix.djcars.ui.page.nav.PageNavigator;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.bean.MediaItem;

/** Job F4: the quick post, with its text rules, a picked photo and a topic. */
public class QuickPostTest extends PostTestSupport {

    @Test
    public void f4_quickPostWithPhotoAndTopicPublishes() throws Exception {
        // Both the signature and the callback answer with file id 601, which is why the image
        // entry in the create request must carry imageId 601.
        answerUploads(601);
        server.answer(PostCreateRequest.API_PATH, JSON.parse("{\"id\":9002,\"forumId\":0}"));
        // Opens the editor with topic 55 and its tag name, so the text field starts out holding
        // the tag; the appended sentence is the only real text.
        PageNavigator.openAddReadilyPostTopic(host, 0, 55, "#Snow tyres#");
        Activity page = follow(host);
        assertTrue(page instanceof AddReadilyPostPage_);
        EditText text = (EditText) page.findViewById(R.id.curr_edit_v);
        text.append(" Fitted them today.");

        page.findViewById(R.id.quickly_pic_iv).performClick();
        idle();
        // The photo button started the gallery for a result; that same intent goes back to
        // receiveResult so the picked list reaches the matching request.
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        // A real 400x300 JPEG is written so the upload can read its size; the last assertion
        // expects width 400 in the OSS callback.
        File photo = jpeg(new File(page.getCacheDir(), "tyres.jpg"), 400, 300);
        ArrayList<MediaItem> picked = new ArrayList<>(Arrays.asList(new MediaItem(MediaItem.TYPE_IMAGE, Uri.fromFile(photo), photo.getPath())));
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        // settle instead of idle, because the page handles the picked photo over several frames of
        // clock time.
        settle(1500);
        assertTrue(shadowOf(page).clickMenuItem(R.id.menu_commit));
        // Commit only finishes the page and asks for AddPostService; runAddPostService builds and
        // starts it so the create request reaches the server.
        assertTrue(page.isFinishing());
        runAddPostService();

        JSONObject param = awaitRequests(PostCreateRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(2, param.getIntValue("modeId"));
        assertEquals(55, param.getIntValue("topicId"));
        JSONArray contents = param.getJSONArray("contentList");
        JSONObject image = null;
        StringBuilder words = new StringBuilder();
        // contentType 1 marks the image entry; every other entry with text is joined, so text
        // split across entries still compares as one string.
        for (int i = 0; i < contents.size(); i++) {
            JSONObject item = contents.getJSONObject(i);
            if (item.getIntValue("contentType") == 1) {
                image = item;
            } else if (item.getString("content") != null) {
                words.append(item.getString("content"));
            }
        }
        assertEquals(601, image.getIntValue("imageId"));
        // After trimming, the tag is absent: the topic travels as topicId 55, not inside the
        // content.
        assertEquals("Fitted them today.", words.toString().trim());
        assertEquals(400, server.received(OSS_CALLBACK).get(0).getJSONObject("param").getIntValue("width"));
    }

    @Test
    public void f4_morePanelAddsALocalVideoAndALink() throws Exception {
        // Entry 0 of the publish menu leads to the quick-post editor.
        Activity page = fromPublishMenu(0);
        assertTrue(page instanceof AddReadilyPostPage_);
        tapMore(page, "本地视频");
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        File video = clip(page);
        ArrayList<MediaItem> picked = new ArrayList<>(Arrays.asList(new MediaItem(MediaItem.TYPE_VIDEO, Uri.fromFile(video), video.getPath())));
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        settle(1000);
        // The picked clip is stored as a row of the DAO built with 2, at sort order 3, with the
        // clip path as its link.
        assertEquals(video.getPath(), new PostContentDao(2).findContentBySortOrder(3).getLink());

        tapMore(page, "链接");
        confirmLink(page, "http://127.0.0.1:18731/tyres");
        // startsWith rather than equals, so the stored link may carry more after the typed URL.
        assertTrue(PostLinkDao.findPostLinksByType(2).get(0).getLink().startsWith("http://127.0.0.1:18731/tyres"));
    }

    @Test
    public void f4_textRulesRefusePublishing() throws Exception {
        PageNavigator.openAddReadilyPostTopic(host, 0, 55, "#Snow tyres#");
        Activity page = follow(host);
        EditText text = (EditText) page.findViewById(R.id.curr_edit_v);
        // With only the preset tag in the field, commit is refused with the only-topic toast.
        shadowOf(page).clickMenuItem(R.id.menu_commit);
        assertEquals(page.getString(R.string.readily_content_only_topic), ShadowToast.getTextOfLatestToast());

        text.setText("");
        // Resets ClickGuard's timestamps so this second commit tap is not dropped as a repeat of
        // the first.
        humanPause();
        shadowOf(page).clickMenuItem(R.id.menu_commit);
        assertEquals(page.getString(R.string.readily_content_is_empty), ShadowToast.getTextOfLatestToast());

        // 301 characters of text trip the over-limit toast.
        char[] longText = new char[301];
        Arrays.fill(longText, 'a');
        text.setText(new String(longText));
        humanPause();
        shadowOf(page).clickMenuItem(R.id.menu_commit);
        assertEquals(page.getString(R.string.post_content_over_limit), ShadowToast.getTextOfLatestToast());

        // None of the three refusals finished the page or asked for AddPostService.
        assertFalse(page.isFinishing());
        assertNull(addPostServiceStart());
    }
}
