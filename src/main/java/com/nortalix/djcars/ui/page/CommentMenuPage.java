/*
 * Loads the comment web page and builds a PostReplyBar that owns reply input. Images picked
 * through the inherited picker are handed to the bar, and activity results and back presses reach
 * the bar before the page acts on them. A reply to the floor starts in onReplyClick, passes
 * through the base class's reply flow and ends in showReplyInput. openCommentMenu builds the menu
 * for one reply and either deletes at once, reloading the web page afterwards, or opens the report
 * or disapprove page.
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
import com.nortalix.djcars.ui.widget.reply.PostReplyBar;

import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MediaItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Post comment detail: one floor of a post and its replies (extras postBarId, contentId the post,
 * id the floor's comment) as a web page, with the post reply bar and a menu on each reply to
 * report, disapprove or delete it, as on the post page.
 */
@EActivity(R.layout.page_comment_detail)
public class CommentMenuPage extends ImagePickerActivity {

    /**
     * Ids of the menu entries; the dialog hands the chosen entry back and the listener switches on
     * its id.
     */
    private static final int MENU_REPORT = 1, MENU_DISAPPROVE = 2, MENU_DELETE = 3;

    @ViewById(R.id.browser)
    WebBrowser browser;

    private PostReplyBar replyBar;
    private int postBarId;
    private long postId;

    @AfterViews
    void initViews() {
        titleView.setText(getResString(R.string.title_comment_detail));
        // postBarId and postId default to 0 when the extras are absent.
        postBarId = getIntent().getIntExtra("postBarId", 0);
        postId = getIntent().getLongExtra("contentId", 0);
        replyBar = new PostReplyBar(this, handler);
        // Picked images go to the reply bar, which is created just above so it exists before this
        // callback can fire.
        setPauseCallback(new ImagesCallback() {
            @Override
            public void onImagesSelected(ArrayList<MediaItem> images) {
                replyBar.setImages(images);
            }
        });
        browser.loadUri("post_comment_detail");
    }

    /**
     * Replies to the floor this page shows.
     */
    @Click(R.id.reply_host_tv)
    void onReplyClick(View view) {
        // The floor's comment id comes from the id extra, or 0 if that extra is missing.
        sendCommentReply(postBarId, postId, getIntent().getLongExtra("id", 0),
                getResString(R.string.control_comment));
    }

    /**
     * BaseActivity's reply flow lands here once no older draft waits.
     */
    public void showReplyInput(int type, int forumId, long postId, long commentId, String nickName) {
        replyBar.openReply(type, forumId, postId, commentId, nickName);
    }

    /**
     * The reply's author may delete it; an administrator may disapprove of another's reply, anyone
     * else report it.
     */
    public void openCommentMenu(long uid, final long commentId, final int forumId, final long postId) {
        // Exactly one entry results: the user's own reply gives delete; another's reply gives
        // disapprove to an administrator (getAdministrator 1) and report to anyone else.
        ArrayList<SelectType> menus = new ArrayList<>();
        UserInfo userInfo = MainApp.getInstance().getUserInfo();
        boolean isPosterMe = uid == userInfo.getUid();
        if (!isPosterMe && userInfo.getAdministrator() == 1) {
            menus.add(new SelectType(MENU_DISAPPROVE, getResString(R.string.control_disapprove)));
        } else if (!isPosterMe) {
            menus.add(new SelectType(MENU_REPORT, getResString(R.string.control_report)));
        }
        if (isPosterMe) {
            menus.add(new SelectType(MENU_DELETE, getResString(R.string.control_delete)));
        }
        ReasonDialog menuDialog = ReasonDialog.newInstance(menus);
        menuDialog.setOnReasonSelectedListener(new ReasonDialog.OnReasonSelectedListener() {
            @Override
            public void onReasonSelected(View view, SelectType selectType) {
                // Report and disapprove use this call's forumId and postId, not the page's fields.
                switch (selectType.getId()) {
                    case MENU_DELETE:
                        deleteComment(commentId, postId);
                        break;
                    case MENU_REPORT:
                        PageNavigator.openReportComment(CommentMenuPage.this, forumId, postId, commentId);
                        break;
                    case MENU_DISAPPROVE:
                        PageNavigator.openDisapproveComment(CommentMenuPage.this, commentId, postId);
                        break;
                    default:
                        break;
                }
            }
        });
        menuDialog.showDialog(getSupportFragmentManager());
    }

    private void deleteComment(long commentId, long postId) {
        showLoading(false);
        DeleteCommentRequest request = new DeleteCommentRequest();
        request.getTypedParam().setCommentId(commentId);
        request.getTypedParam().setContentId(postId);
        request.getTypedParam().setDeleteReason(1);
        request.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                dismissLoading();
                showToast(getResString(R.string.state_del_success));
                // Reloads so that the web page drops the deleted reply.
                browser.reloadPage();
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showRequestError(e);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The reply bar gets the back press first; the page closes only when the bar does not
        // consume it.
        if (!replyBar.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the reply bar after the base class has seen them.
        replyBar.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view once the page is gone.
        browser.destroyWebView();
    }
}
