/*
 * Shows one 车问 comment with its replies in a web page and lets the user reply to it or act on a
 * reply. afterViews reads the ids from the intent into fields and builds the CommentWidget from
 * them. The reply bar click and BaseActivity's reply flow both end in that widget, which also gets
 * picked images and activity results. showCommentMenu builds a per-reply menu whose choice opens
 * the report or disapprove page, or deletes the reply and reloads the page.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.view.View;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.DeleteCommentRequest;
import com.nortalix.djcars.remote.pojo.SelectType;
import com.nortalix.djcars.ui.dialog.ReasonDialog;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.ui.widget.reply.CommentWidget;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MediaItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 车问 comment detail: one comment of a question and its replies (extras id the comment, contentId
 * the question, questionerId, type, commentCount) as a web page, with the reply bar for replies
 * and a menu on each reply to report, disapprove or delete it.
 */
@EActivity(R.layout.page_che_wen_comment_detail)
public class CheWenCommentHost extends ImagePickerActivity {

    /**
     * Only need to differ from each other, since the switch in showCommentMenu tells the chosen
     * item apart by SelectType.getId.
     */
    private static final int MENU_REPORT = 303, MENU_DISAPPROVE = 304, MENU_DELETE = 305;

    @ViewById(R.id.browser)
    WebBrowser browser;

    /**
     * Created in afterViews; the image callback, showReplyInput and onActivityResult all use it,
     * so they rely on afterViews having run.
     */
    private CommentWidget commentHelper;
    /**
     * Each of these ids is 0 when its extra is missing.
     */
    private long commentId;
    private long questionId;
    private long questionerId;

    @AfterViews
    void afterViews() {
        titleView.setText(getResString(R.string.title_comment_detail));
        commentId = getIntent().getLongExtra("id", 0);
        questionId = getIntent().getLongExtra("contentId", 0);
        questionerId = getIntent().getLongExtra("questionerId", 0);
        // Built from the ids read just above, so it must follow them.
        commentHelper = new CommentWidget(this, handler, questionId, questionerId, commentId, 0, questionId);
        // Images picked for a reply go to the widget's reply in progress.
        setPauseCallback(new ImagesCallback() {
            @Override
            public void onImagesSelected(ArrayList<MediaItem> images) {
                commentHelper.addImages(images);
            }
        });
        browser.loadUri("che_wen_comment_detail");
    }

    /**
     * Replies to the comment this page shows.
     */
    @Click(R.id.reply_host_tv)
    void onViewClick(View view) {
        // The type extra is read at each click and is 0 when absent; the reply targets this page's
        // commentId, with the control_comment text as the last argument.
        sendReply(getIntent().getIntExtra("type", 0), questionId, questionerId, commentId,
                getResString(R.string.control_comment));
    }

    /**
     * BaseActivity's reply flow lands here once no older draft waits.
     */
    public void showReplyInput(int type, long replyId, String content) {
        // The replyId from the flow decides what is answered, while question and questioner always
        // come from this page's fields.
        commentHelper.openComment(type, questionId, questionerId, replyId, 0, questionId, content);
    }

    /**
     * Report is always offered, disapprove to administrators, delete to the comment's author.
     */
    public void showCommentMenu(final long authorId, final long replyCommentId, final long contentId,
                                final long conversationId, final int contentType) {
        // Items are added in order, Report first. For example, an administrator viewing their own
        // reply sees Report, Disapprove and Delete, and another user's reply shows just Report.
        ArrayList<SelectType> menuItems = new ArrayList<>();
        menuItems.add(new SelectType(MENU_REPORT, getResString(R.string.control_report)));
        UserInfo userInfo = MainApp.getInstance().getUserInfo();
        // Only an administrator flag of exactly 1 adds Disapprove.
        if (userInfo.getAdministrator() == 1) {
            menuItems.add(new SelectType(MENU_DISAPPROVE, getResString(R.string.control_disapprove)));
        }
        if (authorId == userInfo.getUid()) {
            menuItems.add(new SelectType(MENU_DELETE, getResString(R.string.control_delete)));
        }
        ReasonDialog menuDialog = ReasonDialog.newInstance(menuItems);
        menuDialog.setOnReasonSelectedListener(new ReasonDialog.OnReasonSelectedListener() {
            @Override
            public void onReasonSelected(View v, SelectType reason) {
                switch (reason.getId()) {
                    case MENU_REPORT:
                        // The report page gets the reply's content, conversation, comment ids and
                        // content type as passed to this method.
                        PageNavigator.openReportQuestionComment(CheWenCommentHost.this, contentId,
                                conversationId, replyCommentId, contentType);
                        break;
                    case MENU_DISAPPROVE:
                        PageNavigator.openDisapproveContent(CheWenCommentHost.this, replyCommentId, contentId);
                        break;
                    case MENU_DELETE:
                        deleteComment(replyCommentId, contentId);
                        break;
                    default:
                        break;
                }
            }
        });
        menuDialog.showDialog(getSupportFragmentManager());
    }

    private void deleteComment(long replyCommentId, long contentId) {
        // The loading state set here is cleared in both callbacks below.
        showLoading(false);
        DeleteCommentRequest request = new DeleteCommentRequest();
        request.getTypedParam().setDeleteReason(1);
        request.getTypedParam().setContentId(contentId);
        request.getTypedParam().setCommentId(replyCommentId);
        request.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                dismissLoading();
                showToast(getResString(R.string.state_del_success));
                // Reloading the web page is what removes the deleted reply from view.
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
        // Base handling runs first, then the widget sees the result, for example from its image or
        // camera screens.
        commentHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view once the activity is gone.
        browser.destroyWebView();
    }
}
