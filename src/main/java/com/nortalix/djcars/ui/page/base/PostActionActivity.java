/*
 * Gives post pages a shared action menu driven from a WebView script bridge. showPostMenu turns a
 * comma-separated label list into a ReasonDialog and stores the post bar id, post id, callback and
 * chosen label in fields. It then dispatches on the label text: share fetches the post and opens a
 * ShareDialog, collect, uncollect and delete send API requests, and report and disapprove open
 * other pages. Successful requests, and the ReportSentEvent or DisapprovalSentEvent handlers, call
 * the stored callback with the chosen label and 1. showPostMenu must run before any of these,
 * since every request reads the ids it stores.
 */
package com.nortalix.djcars.ui.page.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.ReportSentEvent;
import com.nortalix.djcars.event.DisapprovalSentEvent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.CollectPostRequest;
import com.nortalix.djcars.remote.api.DeletePostRequest;
import com.nortalix.djcars.remote.api.PostInfoRequest;
import com.nortalix.djcars.remote.api.UnCollectPostApi;
import com.nortalix.djcars.remote.params.CommonParams;
import com.nortalix.djcars.remote.pojo.Post2;
import com.nortalix.djcars.remote.pojo.SelectType;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.ReasonDialog;
import com.nortalix.djcars.ui.dialog.ShareDialog;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;

import java.util.ArrayList;

public abstract class PostActionActivity extends BaseActivity {

    /**
     * Set from the PostInfoRequest result in sharePost and read by showShareDialog; it stays null
     * until a share lookup succeeds, and showShareDialog does nothing while it is null.
     */
    protected Post2 post;
    private String shareUrl;
    /**
     * Label last chosen in the menu; notifyJsSuccess reports this label, so it must be set before
     * any success callback can say which action finished.
     */
    private SelectType selectedType;
    private JsCallback jsBridge;
    /**
     * Created on the first share and reused for later ones, with its title, description and URL
     * set again each time.
     */
    private ShareDialog shareDialog;
    /**
     * postBarId and postId are sent by every request below; onPostLoaded copies them into the
     * intent only when postBarId is at least 0 and postId is above 0.
     */
    private int postBarId;
    private long postId;

    /**
     * menuLabels is a comma-separated list of menu labels, and each label's position becomes its id:
     * "分享,收藏" gives ids 0 and 1. The ids and the callback are kept in fields that later requests
     * and callbacks read, so a second call before a response arrives changes what is sent and
     * reported.
     */
    public void showPostMenu(final WebView webView, String menuLabels, final int postBarId, final long postId, final JsCallback jsCallback) {
        this.postBarId = postBarId;
        this.postId = postId;

        this.jsBridge = jsCallback;
        // notifyJsSuccess applies this callback again after the dialog has closed, from request
        // callbacks and events, not only once from the menu.
        this.jsBridge.setPermanent(true);

        // An empty menuLabels still yields one empty label, because splitting "" returns a single empty
        // string.
        final String[] menus = menuLabels.split(",");
        ArrayList<SelectType> sTypes = new ArrayList<>();
        for (int i = 0; i < menus.length; i++) {
            SelectType type = new SelectType();
            type.setId(i);
            type.setContent(menus[i]);
            sTypes.add(type);
        }

        // The dialog is shown through the fragment manager of the WebView's context, which must be
        // an AppCompatActivity, or the cast throws ClassCastException.
        ReasonDialog.newInstance(sTypes).setOnReasonSelectedListener(new ReasonDialog.OnReasonSelectedListener() {

            @Override
            public void onReasonSelected(View view, SelectType type) {
                // Stored before dispatch so that a later success report carries this label.
                selectedType = type;

                // Dispatch is on the label text, not on the id, so a label must match one of these
                // strings exactly; any other text falls to default.
                switch (type.getContent()) {
                    case "分享":
                        // Only this branch shows the loading indicator; the collect, uncollect and
                        // delete requests run without it.
                        showLoading(false);
                        sharePost();
                        break;

                    case "收藏":
                        // Collect is sent at once, while uncollect and delete go through a
                        // ConfirmDialog first.
                        collectPost();
                        break;

                    case "取消收藏":
                        confirmCancelCollect();
                        break;

                    case "举报":
                        // Report and disapprove finish on another page, so their success comes
                        // back through the matching onEventMainThread method, not through a
                        // request callback here.
                        PageNavigator.openReportPost(PostActionActivity.this, PostActionActivity.this.postBarId, PostActionActivity.this.postId);
                        break;

                    case "删除":
                        confirmDeletePost();
                        break;

                    case "审核不通过":
                        PageNavigator.openDisapprovePost(PostActionActivity.this, PostActionActivity.this.postBarId, PostActionActivity.this.postId);
                        break;

                    default:
                        try {
                            // An unrecognised label is handed back unchanged with 0, whereas
                            // notifyJsSuccess reports completed actions with 1; an error from the
                            // callback is only logged.
                            jsCallback.apply(type.getContent(), 0);
                        } catch (JsCallback.JsCallbackException e) {
                            Logger.error("js call back error:" + e.getMessage());
                        }
                        break;
                }
            }
        }).showDialog(((AppCompatActivity) webView.getContext()).getSupportFragmentManager());
    }

    /**
     * The uncollect request runs from the dialog's cancel listener; its confirm listener does
     * nothing.
     */
    public void confirmCancelCollect() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(context.getString(R.string.confirm_to_cancel_collect), context.getString(R.string.control_think_about_it_again_a), context.getString(R.string.control_confirm));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //think about it again
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCollectPost();
            }
        });

        dialog.showDialog(getSupportFragmentManager());

    }

    /**
     * As in confirmCancelCollect, deletePost runs from the cancel listener and the confirm
     * listener is empty.
     */
    public void confirmDeletePost() {
        ConfirmDialog dialog = ConfirmDialog.newInstance(context.getString(R.string.confirm_to_del_post), context.getString(R.string.control_think_about_it_again_a), context.getString(R.string.control_confirm));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //think about it again
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePost();
            }
        });

        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Fills the reused share dialog from the loaded post, passing 50 and 58 to
     * SoftInputUtils.ellipsize as the limits for the title and the description, along with the URL
     * built in onPostLoaded.
     */
    private void showShareDialog() {
        if (post != null) {
            if (shareDialog == null) {
                shareDialog = ShareDialog.newInstance();
            }
            shareDialog
                    .setTitle(SoftInputUtils.ellipsize(post.getTitle(), 50, true))
                    .setDescription(SoftInputUtils.ellipsize(post.getContent(), 58, true))
                    .setUrl(shareUrl)
                    .setImageUrl(post.getCoverImgUrl())
                    .showForPost(getSupportFragmentManager(), postBarId, postId, shareCallback);
        }
    }


    /**
     * The post is fetched first because the share dialog needs its title, content and cover image.
     * The loading indicator shown before this call is dismissed when the request succeeds or fails.
     */
    protected void sharePost() {
        PostInfoRequest request = new PostInfoRequest();
        request.getPostInfoParam().setPostBarId(postBarId);
        request.getPostInfoParam().setPostId(postId);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                onPostLoaded((Post2) result);
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }

            public void onPostLoaded(Post2 result) {
                dismissLoading();
                post = result;
                // The vc value, and forumId and postId when the ids pass the check, are put on
                // this activity's intent before the share URL is built; with failing ids, extras
                // from an earlier call are left in place.
                getIntent().putExtra("vc", CommonParams.getIns().vc);
                //fill in forum id and post id
                if (postBarId > -1 && postId > 0) {
                    getIntent().putExtra("forumId", postBarId);
                    getIntent().putExtra("postId", postId);
                }
                shareUrl = UriRegistry.getPageUrl(PostActionActivity.this, "share_post");
                showShareDialog();
            }
        });
    }

    protected void deletePost() {
        DeletePostRequest deleteRequest = new DeletePostRequest();
        // Every delete sends a reason of 1 and a last post id of 0.
        deleteRequest.getTypedParam().setPostBarId(postBarId).setPostId(postId).setDeleteReason(1).setLastPostId(0L);
        deleteRequest.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                // The script is told before the toast appears; on failure only the server error is
                // shown and nothing is sent to the callback.
                notifyJsSuccess();
                showToast(getResString(R.string.state_del_success));
            }

            @Override
            public void onRequestFailure(Exception e) {
                showServerError(e);
            }
        });
    }

    private void collectPost() {
        CollectPostRequest collectRequest = new CollectPostRequest();
        collectRequest.getCollectPostParam().setPostBarId(postBarId);
        collectRequest.getCollectPostParam().setPostId(postId);
        collectRequest.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                notifyJsSuccess();
                showToast(getResString(R.string.collect_success_tip));
            }

            @Override
            public void onRequestFailure(Exception e) {
                // Collect and uncollect failures show the server error with their own message and
                // report nothing to the callback.
                showServerErrorWithMessage(e, getResString(R.string.collect_failure_tip));
            }
        });
    }

    private void cancelCollectPost() {
        UnCollectPostApi unCollectRequest = new UnCollectPostApi();
        unCollectRequest.getParams().setPostBarId(postBarId);
        unCollectRequest.getParams().setPostId(postId);
        unCollectRequest.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                notifyJsSuccess();
                showToast(getResString(R.string.un_collect_success_tip));
            }

            @Override
            public void onRequestFailure(Exception e) {
                showServerErrorWithMessage(e, getResString(R.string.un_collect_failure_tip));
            }
        });
    }

    /**
     * ReportSentEvent and DisapprovalSentEvent events also count as success of the last chosen action. Nothing is reported
     * if no menu item has been chosen yet.
     */
    public void onEventMainThread(ReportSentEvent event) {
        notifyJsSuccess();
    }

    public void onEventMainThread(DisapprovalSentEvent event) {
        notifyJsSuccess();
    }

    /**
     * Reports whatever selectedType holds now. If a new label was chosen before an earlier request
     * returned, the earlier success is reported under the new label. A callback error is only
     * printed.
     */
    private void notifyJsSuccess() {
        if (jsBridge != null && selectedType != null) {
            try {
                jsBridge.apply(selectedType.getContent(), 1);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }
}
