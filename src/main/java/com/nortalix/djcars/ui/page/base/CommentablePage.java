/*
 * Hosts a post rendered in a pull-to-refresh web view and handles the post's and its comments'
 * actions: reply, collect, report, delete, highlight, disapprove and read-author. Post loading,
 * collect, report and post delete run as network requests whose callbacks post Message objects to
 * the inherited handler, and handleMessage applies them, updating post, collected, the options
 * menu and the comment badge. Highlight and comment delete update the UI directly in their
 * callbacks. Scroll events from the web view slide the toolbar away after a long downward scroll
 * and back on a reverse scroll, animating the web view's top margin in step. onCreate only reads
 * the intent and computes scroll metrics; webBrowser, commentIcon and commentBadge stay null until
 * a subclass calls initViews after its layout is set, because initViews looks them up with
 * findViewById.
 */
package com.nortalix.djcars.ui.page.base;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.PostDeletedEvent;
import com.nortalix.djcars.event.DisapprovalSentEvent;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.AuditContentTypeListApi;
import com.nortalix.djcars.remote.api.DeleteCommentRequest;
import com.nortalix.djcars.remote.api.DeletePostRequest;
import com.nortalix.djcars.remote.api.GetReportContentTypeListApi;
import com.nortalix.djcars.remote.api.HighlightPostRequest;
import com.nortalix.djcars.remote.api.PostInfoRequest;
import com.nortalix.djcars.remote.api.ReportPostCommentRequest;
import com.nortalix.djcars.remote.api.ReportPostRequest;
import com.nortalix.djcars.remote.api.UnCollectPostApi;
import com.nortalix.djcars.remote.api.CollectPostRequest;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.Post2;
import com.nortalix.djcars.remote.pojo.SelectType;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.ReasonDialog;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.page.ImagePickerActivity;
import com.nortalix.djcars.ui.page.OnVerticalScrollListener;
import com.nortalix.djcars.ui.webview.LoadChangeListener;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.ui.widget.BadgeView;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Base page for a post shown in a web view, with its comments, menus and a
 * header that hides while scrolling.
 */
public abstract class CommentablePage extends ImagePickerActivity implements View.OnClickListener {

    /**
     * Pull-to-refresh wrapper around the WebView; its refresh gesture calls loadPost and its
     * scroll events drive the header logic in initViews.
     */
    protected WebBrowser webBrowser;
    /**
     * moves to the comments or back to the top of the page
     */
    private ImageView commentIcon;
    /**
     * Shows the comment count, with counts over 99 shown as "99+", and is hidden while the comment
     * icon points back to the top.
     */
    private BadgeView commentBadge;
    private ImageView shareIcon;
    private ReasonDialog selectTypeDialog;
    private ConfirmDialog confirmDialog;
    /**
     * Set from the web page through setCommentCallback; while it is null, the comment icon click
     * and moveToComments do nothing.
     */
    private JsCallback commentCallback;

    /**
     * Null until the msgPostLoaded message is handled; while it is null, a reply click loads the
     * post and showMoreMenu returns at once.
     */
    protected Post2 post;
    /**
     * Read by onPrepareOptionsMenu to choose the collect icon, and by toggleCollect to choose
     * between collect and un-collect.
     */
    protected boolean collected;
    /**
     * Written by whichever of loadSelectTypes or loadPostSelectTypes succeeds last; a response
     * with a null list keeps the previous value.
     */
    protected ArrayList<SelectType> selectTypes;
    protected long postId;
    /**
     * Taken from the intent only when the extra is present, and overwritten each time
     * showCommentMenu opens a comment menu.
     */
    protected long commentId;
    protected int forumId;
    /**
     * Seeded from the post when the more menu is first built and updated after each successful
     * setHighlight; the highlight item requests the opposite of this value.
     */
    private boolean highlighted;
    /**
     * Raised by markReloadPending and cleared when the next page load starts; while set, reaching
     * the bottom shows the header again.
     */
    private boolean reloadPending;
    protected boolean headerVisible = true;
    private boolean sortAscending;
    /**
     * Scroll position in pixels below which the header is never hidden: twice the second value
     * returned by DeviceUtils.getScreenSize.
     */
    private int scrollThreshold;
    /**
     * 56dp in pixels: how far the content must move from the last turning point before the header
     * hides or shows.
     */
    private int minScrollDistance;
    /**
     * headerOffset plus minScrollDistance. At a density of 3, 56dp is 168px, so headerOffset is
     * 169 and headerBottom is 337.
     */
    private int headerBottom;
    /** top margin of the web view while the header is shown */
    private int headerOffset;
    /**
     * Both animators are created on first use and reused; each listener rewrites the web view's
     * top margin on every frame.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    /**
     * Handler message codes. The protected ones let subclasses send the same what values, and
     * handleMessage handles them before passing the message to super.
     */
    protected final int msgPostLoaded = 205;
    private final int msgCollectSuccess = 207;
    private final int msgCollectFailure = 208;
    private final int msgUncollectSuccess = 209;
    private final int msgUncollectFailure = 210;
    private final int msgReportSuccess = 211;
    private final int msgReportFailure = 212;
    protected final int msgDeleteSuccess = 201;
    protected final int msgDeleteFailure = 202;

    /**
     * Ids of SelectType items in the post's more menu; they differ from the comment menu ids 303
     * to 305, so one switch can tell them apart.
     */
    private final int menuReadAuthor = 100;
    private final int menuSort = 101;

    private final int menuReport = 102;
    private final int menuDelete = 103;
    private final int menuHighlight = 104;
    private final int menuDisapprove = 106;

    /**
     * Ids of the items in the per-comment menu built by showCommentMenu.
     */
    private final int commentMenuReport = 303;
    private final int commentMenuDisapprove = 304;
    private final int commentMenuDelete = 305;

    /**
     * Posts with this mode id get no highlight or disapprove options.
     */
    private final int modeIdExcluded = 5;
    /**
     * Length of the header show and hide animations, in milliseconds.
     */
    private final int animDuration = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ids are read before the rest of setup, so forumId and postId are ready for any
        // request the subclass starts.
        readIntent(getIntent());
        // The 56dp value is measured twice: once as the scroll step and once as the header space,
        // plus one pixel for the margin.
        scrollThreshold = DeviceUtils.getScreenSize()[1] * 2;
        minScrollDistance = DensityUtils.dpToPx(this, 56.0F);
        headerOffset = DensityUtils.dpToPx(this, 56.0F) + 1;
        headerBottom = headerOffset + minScrollDistance;
    }

    /**
     * Subclasses supply their layout's ids; initViews resolves each with findViewById, so they
     * must exist in the content view.
     */
    protected abstract int getWebViewId();

    protected abstract int getReplyHostId();

    protected abstract int getCommentIconId();

    protected abstract int getCommentBadgeId();

    /**
     * Public entry for reloading what the page shows; its behaviour belongs to the subclass.
     */
    public abstract void refreshContent();

    /**
     * Called for every scroll report, before this class decides whether to show or hide the
     * header.
     */
    abstract protected void onVerticalScrolled(int scrollY, int lastScrollY);

    /**
     * Called on a reply click only after the post is loaded and its reply flag is not zero.
     */
    abstract protected void startReply();
    /**
     * Indicate whether a area of space should be reserved to place header
     * at the top of the web view.
     * @return true if reserve the space, false otherwise.
     */
    protected boolean hasHeaderOffset() {
        return true;
    }

    /**
     * headerBottom is derived from headerOffset, so it is recomputed here. A call before initViews
     * sets the initial top margin; after that, only animation frames use the new value.
     */
    protected void setHeaderOffset(int headerOffset) {
        this.headerOffset = headerOffset;
        this.headerBottom = this.headerOffset + minScrollDistance;
    }

    /**
     * Empty hooks that run when the web view starts and finishes loading a page.
     */
    protected void onLoadStarted() {

    }

    protected void onLoadFinished() {

    }

    /**
     * Resolves the views, applies the initial top margin when hasHeaderOffset allows it, and wires
     * the load, refresh, scroll and click listeners.
     */
    protected void initViews() {
        // webView
        webBrowser = (WebBrowser) findViewById(getWebViewId());
        if(hasHeaderOffset()) {
            ((ViewGroup.MarginLayoutParams) webBrowser.getLayoutParams()).topMargin = headerOffset;
        }
        webBrowser.setOnLoadChangeListener(new LoadChangeListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onPageStarted(String url, boolean isJsEnabled) {
                // A new load starts, so any pending reload request is dropped before the subclass
                // hook runs.
                reloadPending = false;
                onLoadStarted();
            }

            @Override
            public void onPageFinished(boolean isContentNormal, boolean isJsEnabled) {
                onLoadFinished();
            }
        });
        webBrowser.setOnRefreshBeginListener(new WebBrowser.OnRefreshBeginListener() {
            @Override
            public void onRefreshBegin() {
                // A pull-to-refresh fetches the post info again; the web page itself is not
                // reloaded here.
                loadPost();
            }
        });
        webBrowser.getRefreshableView().setOnVerticalScrolledListener(new OnVerticalScrollListener() {
            private int lastScrollY;

            @Override
            public void onVerticalScrolled(int scrollY, int oldScrollY) {
                // The subclass sees every scroll event, even those that change nothing about the
                // header.
                CommentablePage.this.onVerticalScrolled(scrollY, oldScrollY);
                // keep the initial state
                if (oldScrollY - scrollY == 0
                        || (scrollY > oldScrollY) != headerVisible) {
                    // lastScrollY follows the position on a report with no change, and while the
                    // scroll direction already matches the header state, so it marks the last
                    // turning point. The hide and show distances below are measured from that
                    // anchor, not from the previous event.
                    lastScrollY = scrollY;
                }
                // show the header again once the bottom is reached while a reload is pending
                if (reloadPending && scrollY - oldScrollY >= 0) {
                    // max is the viewport height plus scrollY minus the scaled content height; a
                    // value of -2 or more means the bottom is within 2px. For example, content
                    // 1000 at scale 2 gives 2000, and a height of 800 with scrollY 1199 gives -1,
                    // so the header shows with refresh scrolling.
                    WebView webView = webBrowser.getRefreshableView();
                    float contentHeight = webView.getContentHeight() * webView.getScale();
                    float max = webView.getHeight() + scrollY - contentHeight;
                    if (max >= -2
                            && !headerVisible) {
                        setHeaderVisible(true, true);
                    }
                }
                // scroll up
                if (scrollY - oldScrollY > 0 && scrollY >= scrollThreshold
                        && scrollY - lastScrollY >= minScrollDistance
                        && headerVisible) {
                    // Hides only when the viewport's bottom stays above the content height minus
                    // headerBottom. For content 5000 and headerBottom 337, min is 4663: a height
                    // of 800 at scrollY 3800 reaches 4600 and hides, while scrollY 3900 reaches
                    // 4700 and keeps the header.
                    WebView  webView = webBrowser.getRefreshableView();
                    float contentHeight = webView.getContentHeight() * webView.getScale();
                    float min = contentHeight - headerBottom;
                    if (webView.getHeight() + scrollY < min) {
                        setHeaderVisible(false, false);
                    }
                }
                // scroll down
                else if (oldScrollY - scrollY > 0
                        && lastScrollY - scrollY >= minScrollDistance
                        && !headerVisible) {
                    // Shown again after scrolling back up by at least minScrollDistance from the
                    // anchor, without the refresh scroll.
                    setHeaderVisible(true, false);
                }
            }
        });
        // comments
        commentBadge = (BadgeView) findViewById(getCommentBadgeId());
        commentIcon = (ImageView) findViewById(getCommentIconId());
        commentIcon.setOnClickListener(this);
        // host to reply
        findViewById(getReplyHostId()).setOnClickListener(this);
        // The share icon uses a fixed id rather than one supplied by the subclass, so every layout
        // must contain it.
        shareIcon = (ImageView)findViewById(R.id.view_share_iv);
        shareIcon.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Handles the views that initViews gave this listener: the reply host, the comment icon
        // and the share icon.
        switch (v.getId()) {
            case R.id.reply_host_tv:
                // With no post info yet, the reply click fetches it instead of starting a reply;
                // the user must click again once it has loaded.
                if(post == null) {
                    loadPost();
                }else {
                    // A reply flag of 0 on the post blocks replies with a toast.
                    if (post.getIsCanReply() == 0) {
                        showToastById(R.string.post_circle_can_reply);
                    } else {
                        startReply();
                    }
                }
                break;
            case R.id.view_comment_iv:
                if (commentCallback != null) {
                    try {
                        // at the top of the page the callback moves to the comments
                        boolean down = webBrowser.getWebviewScrollY() >= 0
                                && webBrowser.getWebviewScrollY() <= 5;
                        // For example, scrollY 3 makes down true: the callback gets 1, the icon
                        // turns to the return-to-top image and the badge hides. At scrollY 400 the
                        // callback gets 0, the comment image returns and the badge is restored
                        // from the post's count.
                        commentCallback.apply(new Object[]{down ? 1 : 0});
                        if (down) {
                            commentIcon.setImageResource(R.drawable.ic_top_return);
                            commentBadge.setVisibility(View.GONE);
                        } else {
                            commentIcon.setImageResource(R.drawable.ic_view_comment);
                            if(post != null) {
                                updateCommentBadge(post.getCommentCount());
                            }
                        }
                    } catch (JsCallback.JsCallbackException e) {
                        Logger.error("apply click comment btn callback error:" + e.getMessage());
                    }
                }
                break;
            case R.id.view_share_iv:
                onShareClicked();
                break;
        }
    }

    /**
     * Empty by default; subclasses override it to act on the share icon.
     */
    protected void onShareClicked(){

    }


    /**
     * Sends the same value as a click at the top, but leaves the icon unchanged; callers pair it
     * with resetCommentIcon to keep the icon in step.
     */
    public void moveToComments() {
        if (commentCallback != null) {
            try {
                commentCallback.apply(new Object[]{1});
            } catch (JsCallback.JsCallbackException e) {
                Logger.error("error call move to comment region");
            }
        }
    }

    /**
     * Puts the icon into the state the click handler sets after moving to the comments.
     */
    public void resetCommentIcon() {
        commentIcon.setImageResource(R.drawable.ic_top_return);
        commentBadge.setVisibility(View.GONE);
    }

    protected void setHeaderVisible(boolean visible, boolean refresh) {
        // Nothing happens when the state already matches, so repeated scroll events do not restart
        // an animation.
        if (headerVisible != visible) {
            headerVisible = visible;
            if (headerVisible) {
                showHeader(refresh);
            } else {
                hideHeader();
            }
        }
    }

    private void showHeader(final boolean refresh) {
        // animator show the header view
        if (showAnimator == null) {
            // With a single end value, the animator starts from the toolbar's current translation,
            // so it can run from hidden back to 0.
            showAnimator = ObjectAnimator.ofFloat(toolbar, View.TRANSLATION_Y, 0)
                    .setDuration(animDuration);
            showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                private float lastOffset;
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = Float.valueOf(animation.getAnimatedValue().toString());
                    // value runs from minus the toolbar height up to 0, so fraction grows from 0
                    // to 1. With a toolbar of 168px, a value of -84 gives 0.5, and the margin
                    // becomes 84 of 169.
                    float fraction = 1 + value / toolbar.getHeight();
                    ((RelativeLayout.LayoutParams) webBrowser.getLayoutParams()).topMargin
                            = (int) (headerOffset * fraction);
                    webBrowser.requestLayout();
                    // scroll the content along with the growing top margin
                    if (refresh) {
                        // Scrolls by the growth in offset since the last frame, and by the whole
                        // offset on the first frame or after a restart. With headerBottom 337 and
                        // fractions 0.2 and then 0.5, the offsets are 67.4 and 168.5, so the steps
                        // are 67 and 101.
                        float offset = headerBottom * fraction;
                        int scrollStep;
                        if (lastOffset == 0 || lastOffset > offset)
                            scrollStep = (int) offset;
                        else
                            scrollStep = (int) (offset - lastOffset);
                        webBrowser.getRefreshableView().scrollBy(0, scrollStep);
                        lastOffset = offset;
                    }
                }
            });
        }

       showAnimator.start();
    }

    private void hideHeader() {
        // animator hide the header view
        if (hideAnimator == null) {
            // The toolbar height is read once, when the animator is created, and is used as the
            // hidden translation from then on.
            hideAnimator = ObjectAnimator.ofFloat(toolbar, View.TRANSLATION_Y,
                    -toolbar.getHeight()).setDuration(animDuration);
            hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = Float.valueOf(animation.getAnimatedValue().toString());
                    // fraction grows from 0 to 1 as the toolbar moves up. A value of -42 with a
                    // 168px toolbar gives 0.25, so the margin becomes 75 percent of headerOffset.
                    float fraction = -value / toolbar.getHeight();
                    ((RelativeLayout.LayoutParams) webBrowser.getLayoutParams()).topMargin
                            = (int) (headerOffset * (1 - fraction));
                    webBrowser.requestLayout();
                }
            });
        }
        hideAnimator.start();
    }

    protected void loadSelectTypes() {
        // Fetches the audit content types into selectTypes; a failure is ignored and leaves the
        // field as it was.
        AuditContentTypeListApi request = new AuditContentTypeListApi();
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                PagedList<SelectType> typePagedList = (PagedList<SelectType>) result;
                if(typePagedList.list != null) {
                    CommentablePage.this.selectTypes = (ArrayList<SelectType>) typePagedList.list;
                }
            }

            @Override
            public void onFailure(Exception error) {

            }
        });
    }

    protected void readIntent(Intent intent) {
        // Missing extras default to 0, while commentId keeps its current value when its extra is
        // absent.
        forumId = intent.getIntExtra("forumId", 0);
        postId = intent.getLongExtra("postId", 0);
        if(intent.hasExtra("commentId")) {
            commentId = intent.getLongExtra("commentId", 0);
        }
    }

    protected void loadPost(){
        // The result goes to the handler as msgPostLoaded, where post, collected and the badge are
        // updated; a failure is ignored, so post keeps its previous value.
        PostInfoRequest postInfoRequest = new PostInfoRequest();
        postInfoRequest.getPostInfoParam().setPostBarId(forumId);
        postInfoRequest.getPostInfoParam().setPostId(postId);
        postInfoRequest.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Post2 postInfo = (Post2) result;
                onPostInfoLoaded(postInfo);
            }

            @Override
            public void onFailure(Exception error) {

            }

            // Wraps the loaded post in a Message so that handleMessage applies it through the
            // handler.
            public void onPostInfoLoaded(Post2 postInfo){
                Message msg = Message.obtain();
                msg.what = msgPostLoaded;
                msg.obj = postInfo;
                handler.sendMessage(msg);
            }
        });

    }

    public void markReloadPending() {
        // The flag takes effect in the scroll listener, which shows the header once the user
        // reaches the bottom.
        reloadPending = true;
    }

    /**
     * Holds the value written to the intent's "readAuthor" extra on the next toggle. It starts at
     * 1, so the first toggle writes 1, switches to 0, relabels the item "read all" and reloads;
     * the next toggle writes 0.
     */
    protected int authorOnlyMode = 1;
    protected void showMoreMenu() {
        if (post == null) return;
        SoftInputUtils.hideSoftInputIfActive(this);
        // The dialog and its items are built only on first open; later changes reach it only
        // through setReasonTypes and updateReason.
        if (selectTypeDialog == null) {
            ArrayList<SelectType> selectTypes = new ArrayList<>();
            SelectType readAuthorItem = new SelectType(menuReadAuthor,
                    getResString(R.string.post_read_author));
            selectTypes.add(readAuthorItem);
            // The post's author is compared with the logged-in user's uid; the author gets delete,
            // and report goes only to users who are neither the author nor an administrator.
            boolean isPosterMe = post != null && post.getUid() ==
                    MainApp.getInstance().getUserInfo().getUid();
            if(isPosterMe){
                selectTypes.add(new SelectType(menuDelete, getResString(R.string.control_delete)));
            }
            int administrator = MainApp.getInstance().getUserInfo().getAdministrator();
            if (!isPosterMe && administrator == 0) {
                selectTypes.add(new SelectType(menuReport, getResString(R.string.control_report)));
            }
            // control by administrator
            if (post.getModeId() != modeIdExcluded && administrator == 1) {
                String highlightStr = post.getHighlight() == 0 ?
                        getResString(R.string.control_highlight) :
                        getResString(R.string.control_cancel_highlight);
                selectTypes.add(new SelectType(menuHighlight, highlightStr));
                highlighted = post.getHighlight() == 1;
                if(post.getDisapprove() == 0) {
                    selectTypes.add(new SelectType(menuDisapprove, getResString(R.string.control_disapprove)));
                }
            }
            selectTypeDialog = ReasonDialog.newInstance(selectTypes);
            selectTypeDialog.setOnReasonSelectedListener(new ReasonDialog.OnReasonSelectedListener() {
                @Override
                public void onReasonSelected(View view, SelectType selectType) {
                    switch (selectType.getId()) {
                        case menuReadAuthor:
                            // The extra is written before the page reloads, so the next
                            // loadInitPage runs with the new read-author value.
                            getIntent().putExtra("readAuthor", authorOnlyMode);
                            if(authorOnlyMode == 1) {
                                authorOnlyMode = 0;
                                readAuthorItem.setContent(getResString(R.string.post_read_all));
                                showToast(getResString(R.string.post_read_author));
                            }else {
                                authorOnlyMode = 1;
                                readAuthorItem.setContent(getResString(R.string.post_read_author));
                                showToast(getResString(R.string.post_read_all));
                            }
                            selectTypeDialog.setReasonTypes(selectTypes);
                            webBrowser.loadInitPage();
                            break;
                        case menuSort:
                            selectTypeDialog.setReasonTypes(selectTypes);
                            getIntent().putExtra("sort", !sortAscending ? 1 : 0);
                            webBrowser.loadInitPage();
                            break;
                        case menuReport:
                            PageNavigator.openReportPost(CommentablePage.this,
                                    forumId, postId);
                            break;
                        case menuDelete:
                            // The confirm dialog is created once; confirming deletes this post
                            // with lastPostId 0 and delete reason 1.
                            if (confirmDialog == null) {
                                confirmDialog = ConfirmDialog.newInstance(
                                        getResString(R.string.post_confirm_delete_post_tip),
                                        getResString(R.string.control_confirm),
                                        getResString(R.string.control_think_about_it_again_a));
                                confirmDialog.setConfirmListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        deletePost(forumId, postId, 0, 1);
                                    }
                                });
                            }
                            confirmDialog.showDialog(getSupportFragmentManager());
                            break;
                        case menuHighlight:
                            // Requests the opposite of the current state; highlighted changes only
                            // after the server confirms.
                            setHighlight(!highlighted);
                            break;
                        case menuDisapprove:
                            PageNavigator.openDisapprovePost(CommentablePage.this
                                    , forumId, postId);
                            break;
                    }
                }
            });
        }
        selectTypeDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Any DisapprovalSentEvent closes this page.
     */
    public void onEventMainThread(DisapprovalSentEvent event) {
        finish();
    }


    protected void setHighlight(boolean highlight) {
        // The loading indicator stays up until either callback dismisses it.
        showLoading(false);
        HighlightPostRequest request = new HighlightPostRequest();
        request.getTypedParam().setHighlight(highlight ? 1 : 0);
        request.getTypedParam().setPostBarId(forumId);
        request.getTypedParam().setPostId(postId);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                dismissLoading();
                highlighted = highlight;
                String content;
                if(highlight) {
                    showToast(getResString(R.string.state_post_highlight_success));
                    content = getResString(R.string.control_cancel_highlight);
                }else {
                    showToast(getResString(R.string.state_post_cancel_highlight_success));
                    content = getResString(R.string.control_highlight);
                }
                // An item with the same highlight id replaces the old label, so the next open
                // shows the opposite action.
                SelectType selectType = new SelectType(menuHighlight, content);
                selectTypeDialog.updateReason(selectType);
            }

            @Override
            public void onRequestFailure(Exception error) {
                dismissLoading();
                showRequestError(error);
            }
        });

    }

    /**
     * Sends its result through the handler; on success, handleMessage posts PostDeletedEvent,
     * shows a toast and finishes the page.
     */
    protected void deletePost(int parsedForumId, long parsedPostId, long lastPostId, int deleteReason){
        showLoading(false);
        DeletePostRequest request = new DeletePostRequest();
        request.getTypedParam()
                .setPostBarId(parsedForumId)
                .setPostId(parsedPostId)
                .setDeleteReason(deleteReason)
                .setLastPostId(lastPostId);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Message msg = Message.obtain();
                msg.what = msgDeleteSuccess;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception error) {
                Message msg = Message.obtain();
                msg.what = msgDeleteFailure;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * The web page has shown its last page of comments. Comments load only inside the web page,
     * so there is nothing to stop here.
     */
    public void setLastPageLoaded() {
    }

    /**
     * Runs after post, collected and the comment badge have been updated from the newly loaded
     * post.
     */
    protected void onPostLoaded(){

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case msgPostLoaded:
                this.post = (Post2) msg.obj;
                // Any favorite value above 0 counts as collected.
                this.collected = this.post.getFavorite() > 0;
                updateCollectState(collected);
                updateCommentBadge(post.getCommentCount());
                onPostLoaded();
                break;
            case msgCollectSuccess:
                showToast(getResString(R.string.collect_success_tip));
                updateCollectState(true);
                break;
            case msgCollectFailure:
                showRequestErrorWithMessage((Exception) msg.obj, getResString(R.string.collect_failure_tip));
                // After a failed collect the icon falls back to not collected.
                updateCollectState(false);
                break;
            case msgUncollectSuccess:
                showToast(getResString(R.string.un_collect_success_tip));
                updateCollectState(false);
                break;
            case msgUncollectFailure:
                showRequestErrorWithMessage((Exception) msg.obj, getResString(R.string.un_collect_failure_tip));
                // After a failed un-collect, collected is set back to true before the icon is
                // refreshed.
                updateCollectState(collected = true);
                break;
            case msgReportSuccess:
                showToast(getResString(R.string.post_report_success_tip));
                break;
            case msgReportFailure:
                showRequestError((Exception) msg.obj);
                break;
            case msgDeleteSuccess:
                // PostDeletedEvent is posted before finish, while the page is still alive.
                EventBus.getDefault().post(new PostDeletedEvent());
                showToast(getResString(R.string.state_del_success));
                finish();
                break;
            case msgDeleteFailure:
                showRequestError((Exception) msg.obj);
                break;
        }
        dismissLoading();
        return super.handleMessage(msg);
    }

    private void updateCommentBadge(int commentCount) {
        // Only a count of zero changes the visibility here. For example, 0 hides the badge, 150
        // shows "99+" and 7 shows "7".
        commentBadge.setKeepVisibilityStatus(true);
        if (commentCount == 0) {
            commentBadge.setVisibility(View.GONE);
        } else if (commentCount > 99) {
            commentBadge.setText("99+");
        } else {
            commentBadge.setText("" + commentCount);
        }
    }

    /**
     * post must already be loaded; the count is raised locally without any request.
     */
    public void incrementCommentCount() {
        post.setCommentCount(post.getCommentCount() + 1);
        updateCommentBadge(post.getCommentCount());
    }

    private void updateCollectState(boolean collected) {
        // invalidateOptionsMenu makes the system call onPrepareOptionsMenu again, which swaps the
        // collect icon.
        this.collected = collected;
        invalidateOptionsMenu();
    }

    protected void toggleCollect() {
        // The request is chosen by the current state; the handler message later sets the state
        // explicitly.
        if (collected) {
            uncollectPost();
        } else {
            collectPost();
        }
    }
    private void collectPost() {
        CollectPostRequest request = new CollectPostRequest();
        request.getCollectPostParam().setPostBarId(forumId);
        request.getCollectPostParam().setPostId(postId);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // The field is flipped in the callback, and the success message then sets it to
                // true through updateCollectState.
                collected = !collected;
                Message msg = Message.obtain();
                msg.what = msgCollectSuccess;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception error) {
                Message msg = Message.obtain();
                msg.what = msgCollectFailure;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    private void uncollectPost() {
        UnCollectPostApi request = new UnCollectPostApi();
        request.getParams().setPostBarId(forumId);
        request.getParams().setPostId(postId);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // As with collect, the flip here is followed by the handler setting the state
                // explicitly, here to false.
                collected = !collected;
                Message msg = Message.obtain();
                msg.what = msgUncollectSuccess;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception error) {
                Message msg = Message.obtain();
                msg.what = msgUncollectFailure;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    public void showCommentMenu(long uid, long parsedCommentId,int parsedForumId, long parsedPostId) {
        // These fields are overwritten, so later post actions and deleteComment use the ids of the
        // comment whose menu was opened last.
        this.commentId = parsedCommentId;
        this.forumId = parsedForumId;
        this.postId = parsedPostId;
        final ArrayList<SelectType> menus = new ArrayList<>();
        UserInfo userInfo = MainApp.getInstance().getUserInfo();
        boolean isPosterMe = uid == MainApp.getInstance().getUserInfo().getUid();
        // An administrator who did not write the comment gets disapprove, any other non-author
        // gets report, and the author gets only delete. A new dialog is built on each call.
        if (!isPosterMe && userInfo.getAdministrator() == 1) {
            menus.add(new SelectType(commentMenuDisapprove, getResString(R.string.control_disapprove)));
        } else if(!isPosterMe){
            menus.add(new SelectType(commentMenuReport, getResString(R.string.control_report)));
        }
        if (uid == userInfo.getUid()) {
            menus.add(new SelectType(commentMenuDelete, getResString(R.string.control_delete)));
        }
        ReasonDialog menuDialog = ReasonDialog.newInstance(menus);
        menuDialog.setOnReasonSelectedListener(new ReasonDialog.OnReasonSelectedListener() {
            @Override
            public void onReasonSelected(View view, SelectType selectType) {
                switch (selectType.getId()) {
                    case commentMenuDelete:
                        deleteComment();
                        break;
                    case commentMenuReport:
                        PageNavigator.openReportComment(CommentablePage.this,
                                forumId, postId, commentId);
                        break;
                    case commentMenuDisapprove:
                        PageNavigator.openDisapproveComment(CommentablePage.this,
                                commentId, postId);
                        break;
                }
            }
        });
        menuDialog.showDialog(getSupportFragmentManager());
    }

    private void deleteComment() {
        showLoading(false);
        DeleteCommentRequest request = new DeleteCommentRequest();
        // Deletes the comment recorded by the last showCommentMenu call with delete reason 1; on
        // success the web page reloads to drop it.
        request.getTypedParam().setCommentId(commentId);
        request.getTypedParam().setContentId(postId);
        request.getTypedParam().setDeleteReason(1);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                dismissLoading();
                showToast(getResString(R.string.state_del_success));
                webBrowser.reloadPage();
            }

            @Override
            public void onRequestFailure(Exception error) {
                dismissLoading();
                showRequestError(error);
            }
        });
    }

    protected void reportPost(int reason) {
        // The outcome goes to the handler as msgReportSuccess or msgReportFailure; reportComment
        // shares those codes, so the toast is the same for both.
        ReportPostRequest request = new ReportPostRequest();
        request.getTypedParam().setPostBarId(forumId);
        request.getTypedParam().setPostId(postId);
        request.getTypedParam().setReportReason(reason);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Message msg = Message.obtain();
                msg.what = msgReportSuccess;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception error) {
                Message msg = Message.obtain();
                msg.what = msgReportFailure;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    protected void reportComment(int reason, long parsedCommentId) {
        ReportPostCommentRequest request = new ReportPostCommentRequest();
        // The forum and post ids come from the fields, which showCommentMenu may have replaced;
        // only the comment id is passed in.
        request.getTypedParam().setPostBarId(forumId);
        request.getTypedParam().setPostId(postId);
        request.getTypedParam().setCommentId(parsedCommentId);
        request.getTypedParam().setReportReason(reason);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Message msg = Message.obtain();
                msg.what = msgReportSuccess;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception error) {
                Message msg = Message.obtain();
                msg.what = msgReportFailure;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    protected void loadPostSelectTypes() {
        // Shares selectTypes with loadSelectTypes, so whichever response arrives last decides the
        // list.
        GetReportContentTypeListApi request
                = new GetReportContentTypeListApi();
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                PagedList<SelectType> typePagedList
                        = (PagedList<SelectType>) result;
                if(typePagedList.list != null) {
                    CommentablePage.this.selectTypes = (ArrayList<SelectType>) typePagedList.list;
                }
            }

            @Override
            public void onFailure(Exception error) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (collected) {
            // menu_collect must exist in menu_post_detail, because findItem's result is used
            // without a null check.
            menu.findItem(R.id.menu_collect).setIcon(R.drawable.ic_post_collected);
        } else {
            menu.findItem(R.id.menu_collect).setIcon(R.drawable.ic_post_collect);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_collect:
                // Collect and more are handled here, and the item is still passed to super
                // afterwards.
                toggleCollect();
                break;
            case R.id.menu_more:
                showMoreMenu();
                break;
            default:
                // do nothing
        }
        return super.onOptionsItemSelected(item);
    }

    public void setCommentCallback(JsCallback commentCallback) {
        // Called with the web page's callback; the comment icon and moveToComments use the latest
        // one.
        this.commentCallback = commentCallback;
    }

    public long getPostId() {
        return postId;
    }

}
