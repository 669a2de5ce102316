package com.nortalix.djcars.ui.page;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.OvertimeReplyRequest;
import com.nortalix.djcars.ui.dialog.InputDialog;
import com.nortalix.djcars.ui.dialog.KolAnswerDialog;
import com.nortalix.djcars.ui.page.base.PostDetailActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.ui.widget.reply.CommentWidget;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MediaItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * A question put to one KOL (extras questionId, questionerId, qaId, userId the answerer, tab): the
 * question and its voice answer as a web page, with comments in the reply bar. The KOL answers by
 * recording (onReplyClick), or past the time limit by text (showRewardDialog). Opened for a comment
 * (extras commentId and nickName), the reply to it opens at once.
 */
@EActivity(R.layout.page_qa_detail)
public class QaKolDetailActivity extends PostDetailActivity {

    @ViewById(R.id.browser)
    WebBrowser browser;

    @ViewById(R.id.bottom_ll)
    LinearLayout bottomLayout;

    private CommentWidget commentHelper;

    @AfterViews
    void initKolDetail() {
        titleView.setText(getResString(R.string.title_question_detail));
        initViews();
        commentHelper = new CommentWidget(this, handler, questionId, questionerId, commentId, userId, qaId);
        setPauseCallback(new ImagesCallback() {
            @Override
            public void onImagesSelected(ArrayList<MediaItem> images) {
                commentHelper.addImages(images);
            }
        });
        browser.loadUri(getPageUri());
        String nickName = getIntent().getStringExtra("nickName");
        if (commentId > 0 && !TextUtils.isEmpty(nickName)) {
            sendReply(1, questionId, questionerId, commentId, nickName);
        }
    }

    protected String getPageUri() {
        return "qa_kol_detail";
    }

    @Override
    protected WebBrowser getBrowser() {
        return browser;
    }

    @Override
    public void loadContent() {
        browser.reloadPage();
    }

    @Override
    protected int getReplyViewId() {
        return R.id.reply_host_tv;
    }

    @Override
    protected int getCommentBadgeId() {
        return R.id.comment_count_bv;
    }

    @Override
    protected int getCommentToggleId() {
        return R.id.view_comment_iv;
    }

    @Override
    protected LinearLayout getBottomBar() {
        return bottomLayout;
    }

    @Override
    protected void share() {
        // share_qa reads qaId, userId and vc from the extras; PostDetailActivity set vc.
        shareUrl(qaInfo == null ? getResString(R.string.app_name) : qaInfo.getContent(),
                getResString(R.string.app_name), "", UriRegistry.getPageUrl(this, "share_qa"));
    }

    /**
     * Comments on the answer as a whole go to the questioner's author label.
     */
    @Override
    protected void openReply() {
        sendReply(1, questionId, questionerId, 0L, getResString(R.string.post_author));
    }

    @Override
    protected void onLayoutChanged(int bottomY, int bottomHeightDiff) {
    }

    /**
     * BaseActivity's reply flow lands here once no older draft waits.
     */
    public void handlePendingCommentById(int type, long commentId, String hintName) {
        commentHelper.openComment(type, questionId, questionerId, commentId, userId, qaId, hintName);
    }

    /**
     * The KOL records the voice answer.
     */
    public void onReplyClick() {
        KolAnswerDialog.submitAnswer(questionId, qaInfo == null ? 1 : qaInfo.getType())
                .showDialog(getSupportFragmentManager());
    }

    /**
     * Past the answer time the KOL may still reply, in text.
     */
    public void showRewardDialog() {
        final InputDialog dialog = new InputDialog(this, true);
        dialog.setTitleText(getResString(R.string.qa_overtime_reply_title));
        dialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (!TextUtils.isEmpty(dialog.getInput())) {
                    sendOvertimeReply(dialog.getInput());
                }
            }
        });
        dialog.show();
    }

    private void sendOvertimeReply(String content) {
        showLoading(false);
        OvertimeReplyRequest request = new OvertimeReplyRequest();
        request.getTypedParam().setQuestionId(questionId);
        request.getTypedParam().setQuestionerId(questionerId);
        request.getTypedParam().setQaId(qaId);
        request.getTypedParam().setContent(content);
        request.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                dismissLoading();
                browser.reloadPage();
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        commentHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        browser.destroyWebView();
    }
}
