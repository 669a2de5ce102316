package com.nortalix.djcars.qa;

import static com.nortalix.djcars.qa.QaPages.clickInDialog;
import static com.nortalix.djcars.qa.QaPages.go;
import static com.nortalix.djcars.qa.QaPages.js;
import static com.nortalix.djcars.qa.QaPages.loaded;
import static com.nortalix.djcars.qa.QaPages.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.AnswerDao;
import com.nortalix.djcars.db.dao.CommentDao;
import com.nortalix.djcars.db.dao.QaImageDao;
import com.nortalix.djcars.db.model.QaImage;
import com.nortalix.djcars.remote.api.AnswerIndexApi;
import com.nortalix.djcars.remote.api.CheWenCommentRequest;
import com.nortalix.djcars.remote.api.CollectRequest;
import com.nortalix.djcars.remote.api.EavesdropRequest;
import com.nortalix.djcars.remote.api.ExchangeQaRequest;
import com.nortalix.djcars.remote.api.FavoriteQuestionRequest;
import com.nortalix.djcars.remote.api.GetQuestionInfoApi;
import com.nortalix.djcars.remote.api.GetQuestionReplyListApi;
import com.nortalix.djcars.remote.api.NewReplyRequest;
import com.nortalix.djcars.remote.api.QuestionImageListRequest;
import com.nortalix.djcars.remote.pojo.AtUserInfoPojo;
import com.nortalix.djcars.service.AddPostService;
import com.nortalix.djcars.service.SendAnswerService;
import com.nortalix.djcars.service.voice.VoiceService;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.dialog.KolAnswerDialog;
import com.nortalix.djcars.ui.dialog.ReplyFragment;
import com.nortalix.djcars.ui.widget.RecordView;
import com.nortalix.djcars.ui.page.AnswerPage_;
import com.nortalix.djcars.ui.page.AskAllAnswerDetailPage_;
import com.nortalix.djcars.ui.page.AskAllDetailPage_;
import com.nortalix.djcars.ui.page.AskKolDetailPage_;
import com.nortalix.djcars.ui.page.CheWenCommentDetailPage_;
import com.nortalix.djcars.ui.page.CheWenIndexPage_;
import com.nortalix.djcars.ui.page.RejectReasonPage;
import com.nortalix.djcars.ui.page.ShowBigImagePage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** G5 detail pages, G6 listening to a paid answer, G7 answering as a KOL, G13 comment threads, G14 images, G16 answer dialogs. */
public class QaDetailJobsTest extends AppTestBase {
    /**
     * Index activity opened before each test; links and script calls start from its WebView, and
     * follow(home) yields the activity a link started from it.
     */
    private Activity home;

    @Before
    public void openHome() {
        // Id 41 equals the answererId served in the first test and the first long of the
        // AnswerPage links, so the logged-in user is the answerer in those cases.
        loginAs(41);
        home = open(CheWenIndexPage_.class, new Intent(RuntimeEnvironment.getApplication(), CheWenIndexPage_.class));
    }

    @Test
    public void kolQuestionDetailCollectsAndOffersDenyToItsAnswerer() throws Exception {
        // Type 1 with answererId 41, the logged-in id; qaId 71 is not in the link and only reaches
        // the reject intent through this stub.
        server.answer(GetQuestionInfoApi.apiPath, JSON.parse("{\"type\":1,\"state\":0,\"answererId\":41,\"qaId\":71,\"content\":\"q\"}"));
        server.answer(CollectRequest.API_PATH, new JSONObject());
        // As the assertions below show, the first long, 5, is sent as questionId and the second,
        // 6, as questionerId when collecting.
        go(web(home.getWindow().getDecorView()), "djcar://AskKolDetailPage?long=5&long=6&long=7&long=8&int=0");
        FragmentActivity detail = (FragmentActivity) follow(home);
        assertTrue(detail instanceof AskKolDetailPage_);
        // Request bodies keep their arguments under "param"; awaitRequests waits until the given
        // number of requests for the path has been recorded.
        assertEquals(5, awaitRequests(GetQuestionInfoApi.apiPath, 1).get(0).getJSONObject("param").getLongValue("questionId"));
        assertTrue(loaded(detail.getWindow().getDecorView()).contains("/page/qa_kol_detail"));

        shadowOf(detail).clickMenuItem(R.id.menu_collect);
        assertEquals(6, awaitRequests(CollectRequest.API_PATH, 1).get(0).getJSONObject("param").getLongValue("questionerId"));
        assertEquals(detail.getString(R.string.collect_success_tip), ShadowToast.getTextOfLatestToast());

        shadowOf(detail).clickMenuItem(R.id.menu_more);
        // The more-menu dialog is shown through a fragment transaction, so the looper must run
        // before the dialog can be looked up.
        idle();
        ViewGroup items = (ViewGroup) QaPages.dialog(detail).getDialog().findViewById(R.id.container_ll);
        // Two rows are expected; the second, at index 1, is the deny action that starts
        // RejectReasonPage.
        assertEquals(2, items.getChildCount());
        items.getChildAt(1).performClick();
        Intent reject = shadowOf(detail).getNextStartedActivity();
        assertEquals(RejectReasonPage.class.getName(), reject.getComponent().getClassName());
        // Both extras come from the stubbed question info: qaId 71 and answerer 41.
        assertEquals(71, reject.getLongExtra("qaId", 0));
        assertEquals(41, reject.getLongExtra("mAnswererId", 0));
    }

    @Test
    public void answersOfAQuestionLoadInTurnAndOneIsFavourited() throws Exception {
        // answerCount 2 agrees with the two entries of the reply list below, which the pager is
        // expected to show.
        server.answer(GetQuestionInfoApi.apiPath, JSON.parse("{\"type\":2,\"content\":\"Best wax?\",\"answerCount\":2}"));
        server.answer(AnswerIndexApi.apiPath, JSON.parse("{\"index\":1}"));
        // The first entry's qaId 81 is the fourth long of the link below, so that answer is the
        // one whose index is fetched and which gets favourited.
        server.answer(GetQuestionReplyListApi.apiPath, JSON.parse("{\"list\":[{\"qaId\":81,\"answererId\":91,\"index\":1,\"commentCount\":3},"
                + "{\"qaId\":82,\"answererId\":92,\"index\":2}],\"page\":{\"currPage\":1,\"totalCount\":2}}"));
        server.answer(FavoriteQuestionRequest.API_PATH, new JSONObject());
        // The promoted-page link opens AskAllAnswerDetailPage_; its fourth long, 81, comes back as
        // qaId in both the index and the favourite requests.
        go(web(home.getWindow().getDecorView()), "djcar://AskAllPromotedPage?long=15&long=16&long=91&long=81");
        Activity detail = follow(home);
        assertTrue(detail instanceof AskAllAnswerDetailPage_);
        awaitRequests(GetQuestionReplyListApi.apiPath, 1);
        assertEquals(81, awaitRequests(AnswerIndexApi.apiPath, 1).get(0).getJSONObject("param").getLongValue("qaId"));
        assertEquals("Best wax?", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        // One pager item per listed answer: two entries give a count of 2.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_content)).getAdapter().getCount());

        shadowOf(detail).clickMenuItem(R.id.menu_collect);
        JSONObject favourite = awaitRequests(FavoriteQuestionRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(81, favourite.getLongValue("qaId"));
        // favorite 1 is the value sent when collecting from this page.
        assertEquals(1, favourite.getIntValue("favorite"));
        assertEquals(detail.getString(R.string.collect_success_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listeningWithACouponExchangesIt() throws Exception {
        server.answer(GetQuestionInfoApi.apiPath, JSON.parse("{\"type\":2}"));
        // A non-zero couponCount sends the page down the coupon path, so the confirm dialog
        // exchanges a coupon for the answer.
        server.answer(EavesdropRequest.API_PATH, JSON.parse("{\"couponCount\":2,\"prepayId\":\"wx2\"}"));
        // The answer comes after the coupon dialog has gone, as over a network: the page reuses that
        // dialog for the result, which the support library refuses while it is still attached.
        server.delay(ExchangeQaRequest.API_PATH, 300);
        server.answer(ExchangeQaRequest.API_PATH, new JSONObject());
        FragmentActivity detail = allDetail();
        // Arguments are int 0, int 1, answerer 91 and answer 81; the order also carries
        // questionerId 16, the second long of the link opened by allDetail.
        js(web(detail.getWindow().getDecorView()), "eavesdrop", "int", 0, "int", 1, "long", 91, "long", 81);
        JSONObject order = awaitRequests(EavesdropRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(91, order.getLongValue("answererId"));
        assertEquals(81, order.getLongValue("qaId"));
        assertEquals(16, order.getLongValue("questionerId"));
        // Lets the coupon dialog appear before its confirm button is clicked.
        idle();
        clickInDialog(detail, R.id.confirm_tv);
        assertEquals(81, awaitRequests(ExchangeQaRequest.API_PATH, 1).get(0).getJSONObject("param").getLongValue("qaId"));
        // Polls up to 100 times at 100 ms, about ten seconds, because the exchange answer is
        // delayed 300 ms; idle each round runs the main-looper work that shows the result dialog.
        for (int i = 0; i < 100 && QaPages.shownDialog(detail) == null; i++) {
            Thread.sleep(100);
            idle();
        }
        // 2 coupons served, one exchanged, so the result dialog reports 1 left.
        assertEquals(detail.getString(R.string.count_coupon_exist, 1),
                ((TextView) QaPages.dialog(detail).getDialog().findViewById(R.id.content_tv)).getText().toString());
    }

    @Test
    public void listeningWithoutACouponRequestsPayUnlessFree() throws Exception {
        server.answer(GetQuestionInfoApi.apiPath, JSON.parse("{\"type\":2}"));
        // couponCount 0 means listening needs payment, unless the call marks the answer as free.
        server.answer(EavesdropRequest.API_PATH, JSON.parse("{\"couponCount\":0,\"prepayId\":\"wx2\"}"));
        Activity detail = allDetail();
        WebView page = web(detail.getWindow().getDecorView());
        // The first call passes int 1 and int 2; the check below expects no payment from it.
        js(page, "eavesdrop", "int", 1, "int", 2, "long", 91, "long", 81);
        awaitRequests(EavesdropRequest.API_PATH, 1);
        // Gives any payment step time to reach the log before checking that none happened.
        Thread.sleep(300);
        idle();
        assertFalse(paySent());
        // With int 0 and int 1 and no coupon, payment is attempted, and
        // AskJobsTest.assertPayRefused checks its outcome.
        js(page, "eavesdrop", "int", 0, "int", 1, "long", 91, "long", 81);
        awaitRequests(EavesdropRequest.API_PATH, 2);
        AskJobsTest.assertPayRefused();
        // The index page answers the same call with an error string instead of opening a listen
        // flow.
        assertEquals("eavesdrop not support at this page", js(web(home.getWindow().getDecorView()), "eavesdrop", "int", 0, "int", 1, "long", 91, "long", 81));
    }

    @Test
    public void playVoiceHandsTheQueueToTheVoiceService() throws Exception {
        server.answer(GetQuestionInfoApi.apiPath, JSON.parse("{\"type\":2}"));
        FragmentActivity detail = allDetail();
        // Arguments are the index to play, a comma-separated URL list and callback id 0; the list
        // is split into two queue entries.
        js(web(detail.getWindow().getDecorView()), "playVoice", "int", 1, "string", "http://v/1.amr,http://v/2.amr", "function", 0);
        // Order matters: the queue is restored first, then play starts at index 1 of that queue.
        Intent restore = nextVoiceIntent();
        assertEquals(VoiceService.ACTION_RESTORE_QUEUES, restore.getAction());
        assertEquals("[http://v/1.amr, http://v/2.amr]", restore.getStringArrayListExtra(VoiceService.EXTRA_PLAY_QUEUES).toString());
        Intent play = nextVoiceIntent();
        assertEquals(VoiceService.ACTION_PLAY, play.getAction());
        assertEquals(1, play.getIntExtra(VoiceService.EXTRA_PLAY_INDEX, -1));
    }

    @Test
    public void answerDialogsOfTheDetailPagesRecordVoice() throws Exception {
        server.answer(GetQuestionInfoApi.apiPath, JSON.parse("{\"type\":2}"));
        FragmentActivity detail = allDetail();
        js(web(detail.getWindow().getDecorView()), "openAnswerDialog");
        idle();
        assertTrue(QaPages.dialog(detail) instanceof ReplyFragment);
        // The all-users page answers through ReplyFragment, whose first tab holds a RecordView for
        // voice.
        assertNotNull(QaPages.first(QaPages.dialog(detail).getDialog().getWindow().getDecorView(), RecordView.class));
        // the second tab writes the answer in text
        android.app.Dialog reply = QaPages.dialog(detail).getDialog();
        // The radio button at index 1 switches the pager to the text tab, which holds content_et.
        views(reply.getWindow().getDecorView(), android.widget.RadioButton.class).get(1).performClick();
        assertEquals(1, ((android.support.v4.view.ViewPager) reply.findViewById(R.id.view_pager)).getCurrentItem());
        assertNotNull(reply.findViewById(R.id.content_et));

        go(web(home.getWindow().getDecorView()), "djcar://AskKolDetailPage?long=5&long=6&long=7&long=8&int=0");
        FragmentActivity kol = (FragmentActivity) follow(home);
        js(web(kol.getWindow().getDecorView()), "openAnswerDialog");
        idle();
        // The KOL detail page opens KolAnswerDialog for the same script call instead.
        assertTrue(QaPages.dialog(kol) instanceof KolAnswerDialog);
    }

    @Test
    public void aKolAnswerSendsTheRecordingConfirmedLast() throws Exception {
        // The upload callback's fileId 906 is expected to come back as the answer's voiceId.
        server.answer(com.nortalix.djcars.remote.api.SignContentApi.apiPath, JSON.parse("{\"signResult\":\"OSS key:sig\"}"));
        server.answer("/api/alioss.callBack", JSON.parse("{\"fileId\":906}"));
        server.answer(com.nortalix.djcars.remote.api.AnswerNewRequest.API_PATH, new JSONObject());
        go(web(home.getWindow().getDecorView()), "djcar://AskKolDetailPage?long=5&long=6&long=7&long=8&int=0");
        FragmentActivity kol = (FragmentActivity) follow(home);
        js(web(kol.getWindow().getDecorView()), "openAnswerDialog");
        idle();
        RecordView record = QaPages.first(QaPages.dialog(kol).getDialog().getWindow().getDecorView(), RecordView.class);
        // Reads the private listener by reflection so the test can hand finished recordings
        // straight to the dialog without recording.
        java.lang.reflect.Field field = RecordView.class.getDeclaredField("sendListener");
        field.setAccessible(true);
        RecordView.OnSendListener send = (RecordView.OnSendListener) field.get(record);
        java.io.File first = java.io.File.createTempFile("first", ".amr");
        java.nio.file.Files.write(first.toPath(), "first-voice".getBytes("UTF-8"));
        java.io.File second = java.io.File.createTempFile("second", ".amr");
        java.nio.file.Files.write(second.toPath(), "second-voice".getBytes("UTF-8"));
        // the first recording is sent but not confirmed; a second one is recorded and confirmed
        send.onSend(first.getPath(), 5);
        idle();
        // Cancelling the confirm dialog drops the first recording; the second is confirmed.
        clickInDialog(kol, R.id.cancel_tv);
        idle();
        send.onSend(second.getPath(), 7);
        idle();
        clickInDialog(kol, R.id.confirm_tv);
        JSONObject sent = awaitRequests(com.nortalix.djcars.remote.api.AnswerNewRequest.API_PATH, 1).get(0).getJSONObject("param");
        // Only the confirmed recording is sent: playTime 7, not 5, and voiceId 906 from the upload
        // callback.
        assertEquals(7, sent.getJSONArray("contentList").getJSONObject(0).getIntValue("playTime"));
        assertEquals(906L, sent.getJSONArray("contentList").getJSONObject(0).getLongValue("voiceId"));
    }

    @Test
    public void kolAnswersInTextThroughTheSendService() throws Exception {
        server.answer(NewReplyRequest.API_PATH, new JSONObject());
        // The two longs become qaUserId 41 and qaId 71 in the loaded page URL.
        go(web(home.getWindow().getDecorView()), "djcar://AnswerPage?long=41&long=71");
        FragmentActivity page = (FragmentActivity) follow(home);
        assertTrue(page instanceof AnswerPage_);
        assertTrue(loaded(page.getWindow().getDecorView()).endsWith("/page/answer?qaId=71&qaUserId=41"));
        page.findViewById(R.id.answer_btn).performClick();
        idle();
        android.app.Dialog dialog = QaPages.dialog(page).getDialog();
        ((EditText) dialog.findViewById(R.id.first_et)).setText("Replace the pads.");
        dialog.findViewById(R.id.submit_btn).performClick();
        idle();
        // Submitting closes the page and hands the answer to SendAnswerService rather than sending
        // it from the page.
        assertTrue(page.isFinishing());
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SendAnswerService.class.getName(), send.getComponent().getClassName());
        // Robolectric only records the service start, so the service is built from that intent and
        // started here to make the request.
        Service service = Robolectric.buildService(SendAnswerService.class, send).create().startCommand(0, 1).get();
        JSONObject sent = awaitRequests(NewReplyRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(71, sent.getLongValue("qaId"));
        assertEquals("Replace the pads.", sent.getJSONArray("contentList").getJSONObject(0).getString("content"));
        assertEquals(service.getString(R.string.qa_send_answer_success_tip), ShadowToast.getTextOfLatestToast());
        // After a successful send, no draft is left stored for qaId 71.
        assertEquals(null, AnswerDao.findByQaId(71));
    }

    /** The answer page changes the question's title; an answer that comes after the dialog closed is let go. */
    @Test
    public void theAnswerPageChangesTheQuestionTitle() throws Exception {
        server.answer(com.nortalix.djcars.remote.api.ChangeQaTitleRequest.API_PATH, new JSONObject());
        go(web(home.getWindow().getDecorView()), "djcar://AnswerPage?long=41&long=71");
        FragmentActivity page = (FragmentActivity) follow(home);
        // Opens the title dialog for qaId 71 with the current title filled in.
        js(web(page.getWindow().getDecorView()), "showEditQuestionTitleDialog", "long", 71, "string", "Which pads?");
        idle();
        android.app.Dialog dialog = QaPages.dialog(page).getDialog();
        ((EditText) dialog.findViewById(R.id.content_et)).setText("Which brake pads?");
        dialog.findViewById(R.id.complete_tv).performClick();
        JSONObject sent = awaitRequests(com.nortalix.djcars.remote.api.ChangeQaTitleRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals("Which brake pads?", sent.getString("title"));
        assertEquals(page.getString(R.string.state_change_title_success), ShadowToast.getTextOfLatestToast());

        // Clears toasts so the null check at the end sees only what the second round shows.
        ShadowToast.reset();
        js(web(page.getWindow().getDecorView()), "showEditQuestionTitleDialog", "long", 71, "string", "Which pads?");
        idle();
        dialog = QaPages.dialog(page).getDialog();
        dialog.findViewById(R.id.complete_tv).performClick();
        // Clicking R.id.view right after complete closes the dialog while the title request is
        // still pending.
        dialog.findViewById(R.id.view).performClick();
        // Commits the dismissal before the answer arrives, so it comes back to a closed dialog.
        page.getSupportFragmentManager().executePendingTransactions();
        // The second request is still sent, yet no success toast may follow it.
        awaitRequests(com.nortalix.djcars.remote.api.ChangeQaTitleRequest.API_PATH, 2);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerDraftWithImagesReopensWithThem() throws Exception {
        // Two stored images of type 1 keyed to 71, the qaId of the AnswerPage link, act as a saved
        // draft for that answer.
        for (String name : new String[]{"pad1.jpg", "pad2.jpg"}) {
            QaImage image = new QaImage();
            image.setImgType(1);
            image.setForeignKey(71);
            image.setImagePath(new java.io.File(home.getCacheDir(), name).getPath());
            QaImageDao.saveQaImage(image);
        }
        go(web(home.getWindow().getDecorView()), "djcar://AnswerPage?long=41&long=71");
        FragmentActivity page = (FragmentActivity) follow(home);
        page.findViewById(R.id.answer_btn).performClick();
        idle();
        android.app.Dialog dialog = QaPages.dialog(page).getDialog();
        // two images and the max-count tip
        assertEquals(3, ((ViewGroup) dialog.findViewById(R.id.imgs_ll)).getChildCount());
        // The stored images alone enable submit, though no text has been typed.
        assertTrue(dialog.findViewById(R.id.submit_btn).isEnabled());
    }

    @Test
    public void commentThreadTakesAReply() throws Exception {
        server.answer(CheWenCommentRequest.API_PATH, new JSONObject());
        // Of the longs, 15 is sent as contentId and 301 as replyId.
        go(web(home.getWindow().getDecorView()), "djcar://CheWenCommentDetailPage?long=15&long=16&long=301&int=1&int=0");
        Activity thread = follow(home);
        assertTrue(thread instanceof CheWenCommentDetailPage_);
        assertTrue(loaded(thread.getWindow().getDecorView()).contains("/page/che_wen_comment_detail"));
        thread.findViewById(R.id.reply_host_tv).performClick();
        idle();
        ((EditText) thread.findViewById(R.id.reply_edit)).setText("Same problem here");
        thread.findViewById(R.id.reply_iv).performClick();
        idle();
        // The comment is stored locally before AddPostService sends it.
        assertNotNull(CommentDao.findFirstComment());
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AddPostService.class.getName(), post.getComponent().getClassName());
        Robolectric.buildService(AddPostService.class, post).create().startCommand(0, 1);
        JSONObject sent = awaitRequests(CheWenCommentRequest.API_PATH, 1).get(0).getJSONObject("param");
        assertEquals(15, sent.getLongValue("contentId"));
        assertEquals(301, sent.getLongValue("replyId"));
        assertEquals("Same problem here", sent.getJSONArray("contentList").getJSONObject(0).getString("content"));
    }

    @Test
    public void mentionsPickedForATypedAtAreInsertedWhole() throws Exception {
        go(web(home.getWindow().getDecorView()), "djcar://CheWenCommentDetailPage?long=15&long=16&long=301&int=1&int=0");
        Activity thread = follow(home);
        thread.findViewById(R.id.reply_host_tv).performClick();
        idle();
        EditText edit = (EditText) thread.findViewById(R.id.reply_edit);
        edit.setText("Hi ");
        edit.setSelection(3);
        // Inserting "@" at the cursor, offset 3 after "Hi ", starts the user picker for a result.
        edit.getText().insert(3, "@");
        Intent pick = shadowOf(thread).getNextStartedActivityForResult().intent;
        Intent picked = new Intent();
        picked.putParcelableArrayListExtra("selected_at_users", new ArrayList<>(Arrays.asList(
                new AtUserInfoPojo(7, "Tom:)", "", 0, 0), new AtUserInfoPojo(8, "Ann", "", 0, 0))));
        // is_input marks the pick as started by a typed "@".
        picked.putExtra("is_input", true);
        shadowOf(thread).receiveResult(pick, Activity.RESULT_OK, picked);
        idle();
        // Each picked name gets one "@" and a trailing space, and the typed "@" is not doubled;
        // the first name's colon and parenthesis are kept whole.
        assertEquals("Hi @Tom:) @Ann ", edit.getText().toString());
    }

    @Test
    public void questionImagesShowAtTheTappedOneOrCloseOnError() throws Exception {
        // Three URLs, so the indicator counts out of 3.
        server.answer(QuestionImageListRequest.API_PATH, JSON.parse("{\"urls\":[\"http://127.0.0.1:1/a.jpg\",\"http://127.0.0.1:1/b.jpg\",\"http://127.0.0.1:1/c.jpg\"]}"));
        WebView page = web(home.getWindow().getDecorView());
        // The last argument is the tapped index: 1 shows as "2/3", index plus one over the URL
        // count.
        js(page, "viewQaImage", "long", 81, "long", 91, "long", 0, "int", 1);
        Activity images = follow(home);
        assertTrue(images instanceof ShowBigImagePage);
        assertEquals(81, awaitRequests(QuestionImageListRequest.API_PATH, 1).get(0).getJSONObject("param").getLongValue("qaId"));
        assertEquals("2/3", ((TextView) images.findViewById(R.id.indicator_tv)).getText().toString());

        // With the list request failing, the image page finishes itself instead of staying empty.
        server.fail(QuestionImageListRequest.API_PATH, 5000001, "gone");
        js(page, "viewQaImage", "long", 81, "long", 91, "long", 0, "int", 0);
        Activity failed = follow(home);
        awaitRequests(QuestionImageListRequest.API_PATH, 2);
        assertTrue(failed.isFinishing());
    }

    /**
     * Opens the all-users detail page with longs 15 and 16 and waits for its question info
     * request; callers must stub GetQuestionInfoApi first.
     */
    private FragmentActivity allDetail() throws Exception {
        go(web(home.getWindow().getDecorView()), "djcar://AskAllDetailPage?long=15&long=16&int=0");
        FragmentActivity detail = (FragmentActivity) follow(home);
        assertTrue(detail instanceof AskAllDetailPage_);
        awaitRequests(GetQuestionInfoApi.apiPath, 1);
        assertTrue(loaded(detail.getWindow().getDecorView()).contains("/page/qa_all_detail"));
        return detail;
    }

    /** The next intent the app sent to VoiceService (the page hands it over on a worker thread). */
    private static Intent nextVoiceIntent() throws InterruptedException {
        // Polls at most 100 times, sleeping 20 ms only when nothing is queued; intents for other
        // services are taken off the queue and skipped.
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next == null) {
                Thread.sleep(20);
            } else if (next.getComponent() != null && VoiceService.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("nothing was sent to VoiceService");
    }

    /**
     * Reports whether a payment was attempted, by looking for the exact log message matched below
     * anywhere in the recorded logs.
     */
    private static boolean paySent() {
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            if ("sendReq failed for wechat app signature check failed".equals(item.msg)) {
                return true;
            }
        }
        return false;
    }
}
