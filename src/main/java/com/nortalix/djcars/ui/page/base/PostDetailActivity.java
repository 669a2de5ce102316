/*
 * Base screen for question-and-answer detail pages that show a web browser inherited from
 * QaBasePage, with a toolbar menu, a bottom reply bar and a comment/share button row. onCreate
 * reads the question ids from the launching intent and resolves a share URL. Subclasses call
 * initViews and supply the view ids, the bottom bar, sharing and replying. Toolbar state (share,
 * collect and more visibility, plus the collected icon) lives in flags that invalidateOptionsMenu
 * pushes into onPrepareOptionsMenu, and the collect and uncollect requests flip that state only on
 * success. Two action sheets route picks to navigation or requests, and the onEventMainThread
 * handlers reload the page or close the screen.
 */
package com.nortalix.djcars.ui.page.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.AnswerDeniedEvent;
import com.nortalix.djcars.event.DisapprovalSentEvent;
import com.nortalix.djcars.event.ReplySentEvent;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.CollectRequest;
import com.nortalix.djcars.remote.api.DeleteCommentRequest;
import com.nortalix.djcars.remote.api.UncollectRequest;
import com.nortalix.djcars.remote.params.CommonParams;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.pojo.SelectType;
import com.nortalix.djcars.service.voice.VoiceController;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.OrangeConfirmDialog;
import com.nortalix.djcars.ui.dialog.ReasonDialog;
import com.nortalix.djcars.ui.dialog.ShareDialog;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.LoadChangeListener;
import com.nortalix.djcars.ui.widget.BadgeView;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;

import java.util.ArrayList;

/**
 * 问答详细页面基类
 */
public abstract class PostDetailActivity extends QaBasePage implements View.OnClickListener {

    /**
     * Built on the first showMoreMenu call and reused afterwards. The AnswerDeniedEvent handler also reads
     * it, so that handler expects the sheet to have been opened once already.
     */
    protected ReasonDialog actionSheet;

    /**
     * Shared by the lazily built "more" sheet, its listener (which passes it back after
     * relabelling) and the AnswerDeniedEvent handler. It stays null until the first showMoreMenu
     * call.
     */
    protected ArrayList<SelectType> menuItems;

    /**
     * Set only when the viewer may deny an answer. The AnswerDeniedEvent removes it from menuItems so
     * the sheet stops offering it.
     */
    private SelectType denyMenuItem;

    protected VoiceController voiceService;

    private final int menuReadAuthorId = 100, menuReadAllId = 101, menuSpareId = 102, menuReplyDenyId = 103,
            menuExtraId = 104, menuReportId = 303, menuDisapproveId = 304, menuDeleteId = 305;

    /**
     * Supplied through setCommentCallback. While it is null, tapping the comment toggle does
     * nothing.
     */
    private JsCallback commentCallback;

    private ImageView commentToggleView;

    private BadgeView commentBadge;

    private ImageView shareView;

    private long lastActionTime;

    private boolean showCollectMenu = true, showShareMenu = true, showMoreMenu = true;

    private boolean helpShown;

    protected ShareDialog bottomMenu;

    private ConfirmDialog sharePanel;

    private OrangeConfirmDialog progressDialog;

    private Long qaUserId;

    /**
     * Holds the value the next "read author" tap will write into the intent, and is flipped right
     * after writing it.
     */
    private int readMode = 1; //只阅读提问者。（1，只看提问者 | 0,看全部）

    /**
     * Seeded from the favorite count in applyAnswererInfo and flipped by each successful collect
     * or uncollect request. It picks both the toolbar icon and which request the collect item
     * sends.
     */
    private boolean collected;

    private int pendingAction;

    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, and the same default applies to qaId on the next line.
        qaUserId = getIntent().getLongExtra("qaUserId", 0);
        qaId = getIntent().getLongExtra("qaId", 0);
        // The intent is also written later, with readAuthor and tab, right before the page is
        // reloaded.
        getIntent().putExtra("vc", CommonParams.getIns().vc);
        shareUrl = UriRegistry.getPageUrl(this, "share_qa");
        // Fallback when no "share_qa" page is registered: the browser's current URL with "vc=" and
        // the value appended. No separator is inserted, so the current URL must already end in "?"
        // or "&" for the result to be a valid query.
        if(TextUtils.isEmpty(shareUrl)){
            shareUrl = getBrowser().getRefreshableView().getUrl().concat("vc=" + CommonParams.getIns().vc);
        }

    }


    protected void setBottomBarVisible(boolean visible){
        if(visible){
            showBottomBar();
        }else{
            hideBottomBar();
        }
    }

    /**
     * Must run after the content view is set, because it looks up views, and before
     * updateCommentBadge is used, because it assigns commentBadge. Reply, comment toggle and share
     * clicks all go to onClick.
     */
    protected void initViews() {
        getBrowser().setOnLoadChangeListener(new LoadChangeListener() {
            @Override
            public void onPageStarted(String url, boolean history) {
                // Any page start, including back and forward navigation, stops voice playback so
                // it does not carry over to the next page.
                stopVoice();
            }

            @Override
            public void onPageFinished(boolean success, boolean history) {

            }

            @Override
            public void onProgress(int progress) {

            }
        });
        findViewById(getReplyViewId()).setOnClickListener(this);
        commentBadge = (BadgeView) findViewById(getCommentBadgeId());
        commentToggleView = (ImageView) findViewById(getCommentToggleId());
        commentToggleView.setOnClickListener(this);

        shareView = (ImageView) findViewById(R.id.view_share_iv);
        shareView.setOnClickListener(this);

    }

    /**
     * Each of these setters stores a flag and invalidates the menu, so the change appears only
     * when the framework next runs onPrepareOptionsMenu.
     */
    protected void setCollectMenuVisible(boolean show) {
        showCollectMenu = show;
        invalidateOptionsMenu();
    }

    protected void setCollected(boolean collected) {
        this.collected = collected;
        invalidateOptionsMenu();
    }

    protected void setMoreMenuVisible(boolean show) {
        showMoreMenu = show;
        invalidateOptionsMenu();
    }

    protected void setShareMenuVisible(boolean show) {
        showShareMenu = show;
        invalidateOptionsMenu();
    }

    /**
     * Changes only the local count and the badge; nothing is sent. It needs qaInfo to be loaded.
     * For example, 99 becomes 100 and the badge shows "99+".
     */
    public void incrementCommentCount() {
        qaInfo.setCommentCount(qaInfo.getCommentCount() + 1);
        updateCommentBadge(qaInfo.getCommentCount());
    }

    /**
     * 0 hides the badge, 100 or more shows "99+", anything else shows the number. Nonzero counts
     * make the badge visible again.
     */
    public void updateCommentBadge(int commentCount) {
        commentBadge.setVisibility(View.VISIBLE);
        if(commentCount == 0){
            commentBadge.setVisibility(View.GONE);
        }else if(commentCount > 99){
            commentBadge.setText("99+");
        }else{
            commentBadge.setText(commentCount + "");
        }
    }

    /**
     * Reloads so the new reply appears. For type 1, the bottom bar that applyAnswererInfo hid
     * while the question was unanswered is brought back.
     */
    public void onEventMainThread(ReplySentEvent event) {
        getBrowser().reloadPage();
        if (qaInfo.getType() == 1) {
            showBottomBar();
        }
    }

    //拒绝回答
    public void onEventMainThread(AnswerDeniedEvent event) {
        menuItems.remove(denyMenuItem);
        actionSheet.setReasonTypes(menuItems);
        getBrowser().reloadPage();
    }

    /**
     * The early return skips layout work when the bar is already gone. Zeroing the browser's
     * bottom margin lets the page fill the freed space, but only when the parent is a
     * RelativeLayout; other parents get just the visibility change.
     */
    protected void hideBottomBar() {
        if(getBottomBar().getVisibility() == View.GONE) return;
        getBottomBar().setVisibility(View.GONE);
        ViewGroup.LayoutParams params = getBrowser().getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).bottomMargin = 0;
            getBrowser().requestLayout();
        }
    }

    /**
     * Mirror of hideBottomBar. It reserves 48dp below the browser so the bar does not cover page
     * content.
     */
    protected void showBottomBar() {
        if(getBottomBar().getVisibility() == View.VISIBLE) return;
        getBottomBar().setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = getBrowser().getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).bottomMargin = DensityUtils.dpToPx(this, 48.0F);
            getBrowser().requestLayout();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until the question data has loaded, collect, more and share are passed straight to the
        // superclass and have no effect here.
        if (qaInfo == null) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.menu_collect:
                if (collected) {
                    uncollectQa();
                } else {
                    collectQa();
                }

                break;
            case R.id.menu_more:
                showMoreMenu();
                break;
            case R.id.menu_share:
                share();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides any soft keyboard first so it does not cover the sheet.
     */
    protected void showMoreMenu() {
        SoftInputUtils.hideSoftInputIfActive(this);
        // Items are decided only on the first build. Later changes to qaInfo or the user do not
        // alter the sheet, except removal through the AnswerDeniedEvent.
        if (actionSheet == null) {
            menuItems = new ArrayList<>();
            final SelectType readAuthorItem = new SelectType(menuReadAuthorId,
                    getResString(R.string.post_read_author));
            menuItems.add(readAuthorItem);

            UserInfo userInfo = MainApp.getInstance().getUserInfo();
            // Deny is offered only for a type 1 question in state 0 whose answerer is the
            // signed-in user.
            boolean canDeny = qaInfo.getType() == 1
                    && qaInfo.getState() == 0
                    && qaInfo.getAnswererId() == userInfo.getUid(); //回答者uid与当前uid一致


            if (canDeny) {
                denyMenuItem = new SelectType(menuReplyDenyId, getResString(R.string.reply_deny));
                menuItems.add(denyMenuItem);
            }

            actionSheet = ReasonDialog.newInstance(menuItems);
            actionSheet.setOnReasonSelectedListener(new ReasonDialog.OnReasonSelectedListener() {
                @Override
                public void onReasonSelected(View v, SelectType reason) {
                    switch (reason.getId()) {
                        case menuReadAuthorId:
                            // The extra gets readMode before it flips. The first tap sends 1 (only
                            // the asker), the next sends 0, and so on. The toast names the mode
                            // just requested, while the item's label switches to offer the other
                            // mode.
                            getIntent().putExtra("readAuthor", readMode);
                            if (readMode == 1) {
                                readMode = 0;
                                readAuthorItem.setContent(getResString(R.string.post_read_all));
                                showToast(getResString(R.string.post_read_author));
                            } else {
                                readMode = 1;
                                readAuthorItem.setContent(getResString(R.string.post_read_author));
                                showToast(getResString(R.string.post_read_all));
                            }
                            // Passes the list back so the sheet shows the changed label.
                            actionSheet.setReasonTypes(menuItems);
                            // Sets tab 1 and reloads from the initial page so the new read mode
                            // applies from the top.
                            getIntent().putExtra("tab", 1);
                            getBrowser().loadInitPage();
                            break;
                        case menuReplyDenyId:
                            // Ids come from the intent, with -1 when an extra is absent, not from
                            // the qaId field.
                            PageNavigator.openRejectReason(PostDetailActivity.this, getIntent().getLongExtra("qaId", -1), getIntent().getLongExtra("userId", -1));
                            break;
                    }
                }

            });
        }
        actionSheet.showDialog(getSupportFragmentManager());
    }


    /**
     * 问答回复评论弹出菜单列表.
     */
    public void showCommentMenu(final long questionerId, final long commentId, final long qaId, final long conversationId, final int contentType) {
        // Rebuilt on every call, unlike the "more" sheet. Report is always present, disapprove
        // appears only when the administrator value is 1, and delete appears only when the passed
        // questionerId equals the current user's uid. The local actionSheet hides the field of the
        // same name.
        ArrayList<SelectType> menuItems = new ArrayList<>();
        SelectType reportItem = new SelectType(menuReportId,
                getResString(R.string.control_report)
        );
        menuItems.add(reportItem);
        UserInfo userInfo = MainApp.getInstance().getUserInfo();
        if (userInfo.getAdministrator() == 1) { //管理员
            SelectType disapproveItem = new SelectType(menuDisapproveId,
                    getResString(R.string.control_disapprove)
            );
            menuItems.add(disapproveItem);
        }

        if (questionerId == userInfo.getUid()) {
            SelectType deleteItem = new SelectType(menuDeleteId,
                    getResString(R.string.control_delete)
            );
            menuItems.add(deleteItem);
        }
        final ReasonDialog actionSheet = ReasonDialog.newInstance(menuItems);
        actionSheet.setOnReasonSelectedListener(new ReasonDialog.OnReasonSelectedListener() {
            @Override
            public void onReasonSelected(View v, SelectType reason) {
                switch (reason.getId()) {
                    case menuReportId:
                        PageNavigator.openReportQuestionComment(PostDetailActivity.this,
                                qaId, conversationId, commentId, contentType);
                        break;
                    case menuDisapproveId:
                        PageNavigator.openDisapproveContent(PostDetailActivity.this, commentId, qaId);
                        break;
                    case menuDeleteId:
                        deleteComment(commentId, qaId);
                        break;
                }
            }
        });
        actionSheet.showDialog(getSupportFragmentManager());
    }

    /**
     * Shows loading, and both outcomes dismiss it. Success reloads the page so the deleted comment
     * disappears, and failure reports the server error.
     */
    private void deleteComment(long commentId, long qaId) {
        showLoading(false);
        DeleteCommentRequest deleteRequest = new DeleteCommentRequest();
        // The delete reason is always 1 here, and qaId goes in as the content id.
        deleteRequest.getTypedParam().setDeleteReason(1);
        deleteRequest.getTypedParam().setContentId(qaId);
        deleteRequest.getTypedParam().setCommentId(commentId);
        deleteRequest.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                dismissLoading();
                showToast(getResString(R.string.state_del_success));
                getBrowser().reloadPage();
            }

            @Override
            public void onRequestFailure(Exception exception) {
                dismissLoading();
                showServerError(exception);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes menu_post_detail defines all three items. The icon for collect follows the
        // collected flag.
        menu.findItem(R.id.menu_share).setVisible(showShareMenu);
        menu.findItem(R.id.menu_collect).setVisible(showCollectMenu);
        menu.findItem(R.id.menu_more).setVisible(showMoreMenu);
        menu.findItem(R.id.menu_collect).setIcon(collected ?
                R.drawable.ic_post_collected :
                R.drawable.ic_post_collect
        );
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void applyAnswererInfo() {
        super.applyAnswererInfo();
        // Any favorite count above 0 counts as collected.
        collected = qaInfo.getFavorite() > 0;
        invalidateOptionsMenu();
        // A type 1 question in state 0 hides the reply bar. Otherwise the badge shows the loaded
        // comment count, and the bar keeps whatever visibility it had.
        if (qaInfo.getState() == 0
                && qaInfo.getType() == 1) {
            hideBottomBar();
        } else {
            //更新评论数量
            updateCommentBadge(qaInfo.getCommentCount());
        }
    }

    @Override
    public long getQuestionId() {
        return questionId;
    }

    /**
     * Sends the question id, asker id and type. Only on success does it flip collected and
     * invalidate the menu so the icon changes. On failure the state stays as it was.
     */
    protected void collectQa() {
        showLoading(false);
        CollectRequest collectReq = new CollectRequest();
        collectReq.getTypedParam().setQuestionId(questionId);
        collectReq.getTypedParam().setQuestionerId(questionerId);
        collectReq.getTypedParam().setTypeId(qaInfo.getType());
        collectReq.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                collected = !collected;
                showToast(getResString(R.string.collect_success_tip));
                dismissLoading();
                invalidateOptionsMenu();
            }

            @Override
            public void onRequestFailure(Exception exception) {
                dismissLoading();
                showServerErrorWithMessage(exception, getResString(R.string.collect_failure_tip));
            }
        });
    }

    /**
     * Counterpart of collectQa with the same fields. It also flips collected only on success.
     */
    protected void uncollectQa() {
        showLoading(false);
        UncollectRequest uncollectReq = new UncollectRequest();
        uncollectReq.getTypedParam().setQuestionerId(questionerId);
        uncollectReq.getTypedParam().setQuestionId(questionId);
        uncollectReq.getTypedParam().setTypeId(qaInfo.getType());
        uncollectReq.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                collected = !collected;
                showToast(getResString(R.string.un_collect_success_tip));
                dismissLoading();
                invalidateOptionsMenu();
            }

            @Override
            public void onRequestFailure(Exception exception) {
                showServerErrorWithMessage(exception, getResString(R.string.un_collect_failure_tip));
                dismissLoading();
            }
        });
    }

    //关闭当前界面
    public void onEventMainThread(DisapprovalSentEvent event) {
        finish();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.reply_host_tv:
                // Replying needs qaInfo. Without it the question is loaded first.
                if(qaInfo == null) loadQaInfo();
                else openReply();
                break;
            case R.id.view_comment_iv:
                if(commentCallback != null){
                    /* 评论按钮事件 */
                    try {
                        int top = 0;
                        // A scroll offset from 0 to 5 counts as being at the top. For example,
                        // scrollY 3 gives top = 1 and scrollY 200 gives top = 0. The value goes to
                        // the page callback as its single argument.
                        if(getBrowser().getWebviewScrollY() >=0 && getBrowser().getWebviewScrollY() <= 5){
                            top = 1;
                        }
                        commentCallback.apply(new Object[]{top});
                        // Icon and badge change only if the callback returned without throwing
                        // JsCallback.JsCallbackException.
                        if(top == 1){
                            commentToggleView.setImageResource(R.drawable.ic_top_return);
                            commentBadge.setVisibility(View.GONE);
                        }else{
                            commentToggleView.setImageResource(R.drawable.ic_view_comment);
                            commentBadge.setVisibility(View.VISIBLE);
                        }

                    } catch (JsCallback.JsCallbackException e) {
                        Logger.error("apply click comment btn callback error:" + e.getMessage());
                    }
                }
                break;
            case R.id.view_share_iv:
                /* 分享 */
                share();
                break;
        }
    }

    /**
     * Until this is called, the comment toggle does nothing.
     */
    public void setCommentCallback(JsCallback commentCallback) {
        this.commentCallback = commentCallback;
    }


    /**
     * Used in initViews, where its view's clicks route to onClick and open the reply.
     */
    protected abstract int getReplyViewId();

    protected abstract int getCommentBadgeId();

    protected abstract int getCommentToggleId();

    /**
     * Must not be null. Both hideBottomBar and showBottomBar read its visibility before changing
     * it.
     */
    protected abstract LinearLayout getBottomBar();

    /**
     * Called from both the toolbar share item and the share icon.
     */
    protected abstract void share();

    /**
     * Called from onClick only once qaInfo is loaded.
     */
    protected abstract void openReply();

    protected abstract void onLayoutChanged(int bottomY, int bottomHeightDiff);
}
