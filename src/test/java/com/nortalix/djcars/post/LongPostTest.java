/*
 * Robolectric tests for the long-post editor and the answer editor: writing, saving drafts,
 * refusing incomplete posts, previewing, publishing and leaving with the back key. writeArticle
 * fills the editor's list with a title, a cover and a body. It gets the cover by answering the
 * gallery request with a real JPEG, then writing a JPEG where the crop request says its output
 * goes and answering that request too. Publishing takes two steps: the editor or preview finishes
 * first, and the create request goes out only when runAddPostService runs, so tests read request
 * params after that call. Drafts are read back through PostDao and PostContentDao under type 1, to
 * check what was saved, kept or cleared.
 */
package com.nortalix.djcars.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.dao.PostDao;
import com.nortalix.djcars.db.model.Post;
import com.nortalix.djcars.remote.api.AnswerNewRequest;
import com.nortalix.djcars.remote.api.GetQuestionInfoApi;
import com.nortalix.djcars.remote.api.PostCreateRequest;
import com.nortalix.djcars.remote.api.UserCircleListRequest;
import com.nortalix.djcars.ui.page.AddPostNew2Page_;
import com.nortalix.djcars.ui.page.AddPostNewPreview2Page_;
import com.nortalix.djcars.ui.page.AddReplyQaPreviewPage_;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup.SaveDraftPopup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import me.nereo.multi_image_selector.bean.MediaItem;

/** Jobs F1, F2, F3, F11 and F12: the long-post editor, its preview, publishing and leaving. */
public class LongPostTest extends PostTestSupport {

    /** Types a title and body and sets a cover the way the editor gets one: gallery, then crop. */
    private String writeArticle(Activity editor, String title, String body) throws Exception {
        // The title, cover and body views live inside the edit list's RecyclerView, so they are
        // looked up there and not on the activity root.
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.edit_layout);
        ((EditText) list.findViewById(R.id.title_edit)).setText(title);
        list.findViewById(R.id.cover_layout).performClick();
        idle();
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        // The same launch is also taken off the plain started-activities queue, so a later lookup
        // of started activities does not see the gallery intent.
        shadowOf(editor).getNextStartedActivity();
        // Writes a 320x180 JPEG, so the editor gets a real image file behind the picked item.
        File photo = jpeg(new File(editor.getCacheDir(), "car.jpg"), 320, 180);
        ArrayList<MediaItem> picked = new ArrayList<>(Arrays.asList(new MediaItem(MediaItem.TYPE_IMAGE, Uri.fromFile(photo), photo.getPath())));
        // The picked items go back under "select_result". Idling then lets the editor react by
        // starting the crop request.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("select_result", picked));
        idle();
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).getNextStartedActivity();
        // No crop activity runs. The test writes the cropped JPEG itself at the output Uri the
        // crop request names, then returns that same Uri.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(cropped.getPath()), 320, 180);
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        idle();
        EditText text = (EditText) list.findViewById(R.id.curr_edit_v);
        // The body edit is focused before its text is set, as happens when a user types into it.
        text.requestFocus();
        text.setText(body);
        idle();
        // Returns the cropped file's path, which f1 expects to find as the draft's cover path.
        return cropped.getPath();
    }

    private Activity openEditor() {
        // Opens the default long-post editor from host and returns the activity that this launch
        // started.
        PageNavigator.openAddPostDefault(host, 0);
        return follow(host);
    }

    @Test
    public void f1_editorFromHomePublishMenuKeepsDraft() throws Exception {
        Activity editor = fromPublishMenu(1);
        assertTrue(editor instanceof AddPostNew2Page_);

        String cover = writeArticle(editor, "My first car", "Drove it to the coast today.");
        // Adds a link block through the more panel entry with that label. The link is then stored
        // as the second content item, after the body.
        tapMore(editor, "链接");
        confirmLink(editor, "http://127.0.0.1:18731/coast");
        // Saving through the action with the reset-save label writes the draft, which the asserts
        // below read back from the DAOs.
        clickAction(editor, R.string.account_reset_save);

        assertEquals(editor.getString(R.string.save_cur_edit_success), ShadowToast.getTextOfLatestToast());
        Post draft = PostDao.findByType(1);
        assertEquals("My first car", draft.getTitle());
        assertEquals(cover, draft.getCoverImagePath());
        assertEquals("Drove it to the coast today.", new PostContentDao(1).findContents().get(0).getContent());
        assertEquals("http://127.0.0.1:18731/coast", new PostContentDao(1).findContents().get(1).getLink());
    }

    @Test
    public void f1_publishRefusesIncompleteArticle() throws Exception {
        Activity editor = openEditor();
        EditText title = (EditText) editor.findViewById(R.id.title_edit);
        // Each case pairs a title with the name of the string resource expected as the toast. ""
        // is empty; "A" is too short; "AB" passes the title checks and fails on the missing cover;
        // the 39-character title is too long; "My first car" also fails only on the cover.
        String[][] cases = {{"", "post_title_is_empty"}, {"A", "post_title_count_not_enough_hint"}, {"AB", "post_not_set_cover"},
                {"A title that runs past thirty-two chars", "post_title_count_max_hint"}, {"My first car", "post_not_set_cover"}};
        for (String[] c : cases) {
            title.setText(c[0]);
            humanPause();
            clickAction(editor, R.string.title_public);
            // Resource names are turned into ids at runtime. The case's title is the assertion
            // message, so a failure names its case.
            int tip = editor.getResources().getIdentifier(c[1], "string", editor.getPackageName());
            assertEquals(c[0], editor.getString(tip), ShadowToast.getTextOfLatestToast());
        }
        // Title and cover are now set but the body is empty, so content is the only check left to
        // fail.
        writeArticle(editor, "My first car", "");
        humanPause();
        clickAction(editor, R.string.title_public);
        assertEquals(editor.getString(R.string.post_content_is_empty), ShadowToast.getTextOfLatestToast());
        // No add-post service was started, so nothing reached the server and the editor stays
        // open.
        assertNull(addPostServiceStart());
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void f2_previewThenPublishUploadsCoverAndCreatesPost() throws Exception {
        // The cover upload is answered with image id 501, which should come back as coverImageId.
        answerUploads(501);
        server.answer(PostCreateRequest.API_PATH, JSON.parse("{\"id\":9001,\"forumId\":3}"));
        server.fail(UserCircleListRequest.API_PATH, 5000000, "busy");
        Activity editor = openEditor();
        writeArticle(editor, "My first car", "Drove it to the coast today.");

        editor.findViewById(R.id.sync_linear).performClick();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        // followForResult stores the picker's launch in request[0], so deliver can later hand the
        // picker's result back to the editor.
        Activity circles = followForResult(editor, request);
        // the picker's list needs its menu first (a list loaded before the menu exists throws), so it loads on a retry
        awaitRequests(UserCircleListRequest.API_PATH, 1);
        server.answer(UserCircleListRequest.API_PATH, JSON.parse("{\"list\":[{\"circleId\":1,\"circleName\":\"Roadsters\"},"
                + "{\"circleId\":3,\"circleName\":\"Vans\"}],\"page\":{\"currPage\":1,\"totalPage\":1}}"));
        ((View) byText(circles.getWindow().getDecorView(), circles.getString(R.string.state_error_tip)).getParent().getParent()).performClick();
        awaitRequests(UserCircleListRequest.API_PATH, 2);
        ListView list = (ListView) circles.findViewById(R.id.circle_list);
        // Selects both rows, which should be sent as circleIds [1,3].
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        shadowOf(circles).clickMenuItem(R.id.menu_commit);
        deliver(editor, request[0], circles);

        clickAction(editor, R.string.title_post_detail_preview);
        Activity preview = followForResult(editor, request);
        assertTrue(preview instanceof AddPostNewPreview2Page_);
        RecyclerView previewList = (RecyclerView) preview.findViewById(R.id.edit_layout);
        assertEquals("My first car", ((TextView) previewList.findViewById(R.id.title_tv)).getText().toString());
        humanPause();
        // clickMenuItem returns true only when the commit item was found and handled.
        assertTrue(shadowOf(preview).clickMenuItem(R.id.menu_commit));
        deliver(editor, request[0], preview);
        // The editor finishes before anything is sent. The create request leaves only when
        // runAddPostService runs.
        assertTrue(editor.isFinishing());
        runAddPostService();

        JSONObject param = awaitRequests(PostCreateRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals("My first car", param.getString("title"));
        assertEquals(501, param.getIntValue("coverImageId"));
        // A long post sends modeId 1, while the quick-post label request in PickersTest sends 2.
        assertEquals(1, param.getIntValue("modeId"));
        assertEquals("[1,3]", param.getJSONArray("circleIds").toJSONString());
        assertEquals("Drove it to the coast today.", param.getJSONArray("contentList").getJSONObject(0).getString("content"));
        // The upload callback's fileKey locates the uploaded bytes under "/7/". The bytes 0xFF
        // 0xD8 are the JPEG start marker, so the cover was uploaded as a JPEG.
        JSONObject upload = server.received(OSS_CALLBACK).get(0).getJSONObject("param");
        byte[] cover = server.uploads("/7/" + upload.getString("fileKey")).get(0);
        assertEquals(0xFF, cover[0] & 0xFF);
        assertEquals(0xD8, cover[1] & 0xFF);
        // A successful publish removes the draft.
        assertNull(PostDao.findByType(1));
    }

    /** F2: a link that opens the article shows in the preview by itself. */
    @Test
    public void f2_previewShowsALinkThatOpensTheArticle() throws Exception {
        Activity editor = openEditor();
        writeArticle(editor, "My first car", "Drove it to the coast today.");
        // Writes a link item straight through the DAO. The preview is expected to show its title
        // "Coast road" in the link view.
        new PostContentDao(1).saveLinkContent(-1, 4, "http://127.0.0.1:18731/coast", "Coast road");
        clickAction(editor, R.string.title_post_detail_preview);
        Activity preview = followForResult(editor, new ShadowActivity.IntentForResult[1]);
        RecyclerView previewList = (RecyclerView) preview.findViewById(R.id.edit_layout);
        assertEquals("Coast road", ((TextView) previewList.findViewById(R.id.post_item_link_ev)).getText().toString());
    }

    @Test
    public void f11_refusedPostKeepsDraftForTheEditor() throws Exception {
        answerUploads(502);
        server.fail(PostCreateRequest.API_PATH, 4001, "Title holds a banned word");
        Activity editor = openEditor();
        writeArticle(editor, "My first car", "Drove it to the coast today.");
        clickAction(editor, R.string.title_public);
        runAddPostService();
        awaitRequests(PostCreateRequest.API_PATH, 1);
        idle();

        Post draft = PostDao.findByType(1);
        // After the refusal the draft is kept with publish status 2, and it still holds the id 502
        // from the upload that succeeded.
        assertEquals(2, draft.getPublishStatus().intValue());
        assertEquals(502L, draft.getCoverImageId());
        // One content item, the body.
        assertEquals(1, new PostContentDao(1).findContents().size());
        // Reopening the editor loads the kept draft's title.
        Activity reopened = openEditor();
        assertEquals("My first car", ((EditText) reopened.findViewById(R.id.title_edit)).getText().toString());
    }

    @Test
    public void f3_answerPreviewSendsAnswer() throws Exception {
        server.answer(AnswerNewRequest.API_PATH, JSON.parse("{\"qaId\":13,\"questionId\":11,\"questionerId\":12,\"answererId\":7}"));
        // Of the ids passed, 11 is checked later as contentId. The question text should appear in
        // the preview.
        PageNavigator.openAddPostAnswer(host, 11, 12, 13, 7, "Which tyres for snow?", new ArrayList<>(Arrays.asList("tyres")), false, 0);
        Activity editor = follow(host);
        EditText text = (EditText) editor.findViewById(R.id.curr_edit_v);
        text.requestFocus();
        text.setText("Winter tyres, fitted in pairs.");
        idle();

        clickAction(editor, R.string.title_post_detail_preview);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        Activity preview = followForResult(editor, request);
        assertTrue(preview instanceof AddReplyQaPreviewPage_);
        assertNotNull(byText(preview.getWindow().getDecorView(), "Which tyres for snow?"));
        humanPause();
        shadowOf(preview).clickMenuItem(R.id.menu_commit);
        deliver(editor, request[0], preview);
        runAddPostService();

        JSONObject param = awaitRequests(AnswerNewRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(11, param.getIntValue("contentId"));
        // An answer is sent with type 2.
        assertEquals(2, param.getIntValue("type"));
        assertEquals("Winter tyres, fitted in pairs.", param.getJSONArray("contentList").getJSONObject(0).getString("content"));
    }

    @Test
    public void f3_closedQuestionIsNotAnswered() throws Exception {
        // This test treats a question state of 2 as closed. Publishing then shows the over-time
        // toast and the editor stays open, while state 0 lets it finish.
        server.answer(GetQuestionInfoApi.apiPath, JSON.parse("{\"state\":2}"));
        PageNavigator.openAddPostAnswer(host, 11, 12, 13, 7, "Which tyres for snow?", new ArrayList<String>(), false, 0);
        Activity editor = follow(host);
        EditText text = (EditText) editor.findViewById(R.id.curr_edit_v);
        text.requestFocus();
        text.setText("Winter tyres.");
        clickAction(editor, R.string.title_public);
        // Publishing an answer first fetches the question's info, and that fetch decides whether
        // the editor goes on.
        awaitRequests(GetQuestionInfoApi.apiPath, 1);

        assertEquals(editor.getString(R.string.ask_qa_over_time), ShadowToast.getTextOfLatestToast());
        assertTrue(!editor.isFinishing());
        server.answer(GetQuestionInfoApi.apiPath, JSON.parse("{\"state\":0}"));
        humanPause();
        clickAction(editor, R.string.title_public);
        awaitRequests(GetQuestionInfoApi.apiPath, 2);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void f12_backKeyAsksToSaveOrLeave() throws Exception {
        Activity editor = openEditor();
        ((EditText) editor.findViewById(R.id.title_edit)).setText("Half a thought");
        // Pressing back with a title typed shows the save-draft popup. The draft already holds the
        // title before either choice is made.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(prompt instanceof SaveDraftPopup);
        assertEquals("Half a thought", PostDao.findByType(1).getTitle());
        // Leaving deletes both the draft and its content items.
        prompt.getContentView().findViewById(R.id.leave_tv).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertNull(PostDao.findByType(1));
        assertTrue(new PostContentDao(1).findContents().isEmpty());

        Activity again = openEditor();
        ((EditText) again.findViewById(R.id.title_edit)).setText("Keep this one");
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Save-and-leave shows a confirm dialog, and the editor stays open until the dialog is
        // confirmed.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.save_and_leave_tv).performClick();
        idle();
        // The dialog is the first fragment in the support fragment manager. Its window is searched
        // for the save-draft alert text.
        View tip = byText(((android.support.v4.app.DialogFragment) ((AddPostNew2Page_) again).getSupportFragmentManager()
                .getFragments().get(0)).getDialog().getWindow().getDecorView(), again.getString(R.string.post_save_draft_alert));
        assertNotNull(tip);
        assertTrue(!again.isFinishing());
        ((View) tip.getParent()).findViewById(R.id.confirm_tv).performClick();
        idle();
        assertTrue(again.isFinishing());
        assertEquals("Keep this one", PostDao.findByType(1).getTitle());
    }
}
