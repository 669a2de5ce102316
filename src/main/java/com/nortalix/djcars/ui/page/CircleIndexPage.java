/*
 * Shows one circle's home page as a web view under a toolbar that fades from dark to light as the
 * page scrolls, and drives joining, sharing, settings and posting for that circle. Every page
 * start in the web view fetches the circle's info, and network callbacks post Message codes to the
 * handler, so handleMessage applies all results on the UI thread. Toolbar icons, badges and the
 * publish button follow circleInfo's user status and privacy state through refreshMenus. A
 * one-time guide popup can start WeChat binding. That runs authorize, then fetch platform info,
 * then bind or change-bind, and ends in handleBindResult.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.CircleMembershipEndedEvent;
import com.nortalix.djcars.event.CirclePageLoadedEvent;
import com.nortalix.djcars.event.CircleJoinAppliedEvent;
import com.nortalix.djcars.event.CircleInfoChangedEvent;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.BindOpenPlatformRequest;
import com.nortalix.djcars.remote.api.ChangeBindOpenPlatformRequest;
import com.nortalix.djcars.remote.api.CircleInfoRequest;
import com.nortalix.djcars.remote.api.JoinCircleApi;
import com.nortalix.djcars.remote.params.CommonParams;
import com.nortalix.djcars.remote.pojo.CircleInfoPojo;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.ShareDialog;
import com.nortalix.djcars.ui.page.base.PostActionActivity;
import com.nortalix.djcars.ui.page.OnVerticalScrollListener;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.popup.AddPostPopup;
import com.nortalix.djcars.ui.popup.StatusGuidePopup;
import com.nortalix.djcars.ui.webview.LoadChangeListener;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.ui.widget.BadgeView;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.StatusBarUtil;
import com.nortalix.djcars.util.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import de.greenrobot.event.EventBus;

public class CircleIndexPage extends PostActionActivity implements View.OnClickListener {

    /**
     * Read from the "circleId" intent extra in onCreate, falling back to 1 when the extra is
     * absent. It is sent with every circle request and navigation.
     */
    private long circleId;

    private WebBrowser webBrowser;

    private TextView toolbarTitleView;
    private LinearLayout toolbarLayout;

    private ImageButton menu1Button;
    private ImageButton menu2Button;
    private ImageButton homeButton;
    private BadgeView menu1Badge;
    private BadgeView menu2Badge;

    private ImageView publishImage;
    /** 分享弹窗 */
    private ShareDialog circleShareDialog;
    /** 发布弹窗 */
    private AddPostPopup publishDialog;

    /**
     * Null until the first circle info response arrives. Click handlers and refreshMenus check for
     * null, but shareCircle, quitCircle and quitCircleState dereference it directly.
     */
    private CircleInfoPojo circleInfo;

    /**
     * The what codes from 0 to 7 identify which network callback posted a Message. handleMessage
     * switches on them, so each value must stay distinct.
     */
    private final int loadSuccessCode = 0;
    private final int loadFailureCode = 1;
    private final int joinSuccessCode = 2;
    private final int joinFailureCode = 3;
    private final int weChatBindSuccessCode = 4;
    private final int bindErrorCode = 5;
    private final int changeBindSuccessCode = 6;
    private final int changeBindFailureCode = 7;
    /**
     * Request code for the circle settings page, matched in onActivityResult.
     */
    private final int editRequestCode = 11;
    /**
     * The two modes are passed through authorizeWeChat into fetchPlatformInfo to pick a plain bind
     * or a change-bind. They are never used as Message codes.
     */
    private final int weChatBindMode = 101;
    private final int weChatChangeBindMode = 102;

    private StatusGuidePopup bindWeChatDialog;

    /**
     * Link target given to the share dialog. The circle URL is passed separately as its image.
     */
    private String circleShareUrl;


    /**
     * True while the toolbar uses its dark background and white icons, which is the state below
     * the scroll threshold. It flips only when the scroll position crosses scrollThreshold.
     */
    private boolean isToolbarDark = true;

    /**
     * Integer arithmetic on the first element of getScreenSize(): for 1080, 1080 / 16 = 67
     * (truncated), then 67 * 9 = 603 px. setScrollThreshold can replace it.
     */
    private int scrollThreshold = DeviceUtils.getScreenSize()[0] / 16 * 9;

    private UMShareAPI shareApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this runs before
        // super.onCreate and setContentViewWithBase.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentViewWithBase(R.layout.page_circle_index, false);

        // 状态栏颜色
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#292c34"));

        // Missing extra falls back to circle 1.
        circleId = getIntent().getLongExtra("circleId", 1);

        bindToolbarViews();
        publishImage = (ImageView) findViewById(R.id.post_publish_whole_normal_iv);
        publishImage.setOnClickListener(this);

        webBrowser = (WebBrowser) findViewById(R.id.browser);
        // Each page start triggers loadCircleInfo through the listener below, so every reload of
        // the page also refetches the circle's info.
        webBrowser.loadInitPage();
        webBrowser.setOnLoadChangeListener(new LoadChangeListener() {
            @Override
            public void onPageStarted(String url, boolean loadCache) {
                loadCircleInfo();
            }

            @Override
            public void onPageFinished(boolean canGoBack, boolean cacheEnable) {
                // Posts a CirclePageLoadedEvent after every finished page load, but only when the page was
                // opened with is_create_circle.
                if (getIntent().getBooleanExtra("is_create_circle", false)) {//新建圈子进来的
                    EventBus.getDefault().post(new CirclePageLoadedEvent());
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        // Stores the vc value into this activity's own intent, where any later reader of
        // getIntent() can see it.
        getIntent().putExtra("vc", CommonParams.getIns().vc);

        circleShareUrl = UriRegistry.getPageUrl(this, "share_circle_index");

        // Below the threshold the toolbar stays dark, and its colour and title alpha track the
        // scroll offset on every event. Crossing the threshold switches to light mode once and
        // pins the offset. Scrolling back below switches to dark once and resumes tracking.
        webBrowser.getRefreshableView().setOnVerticalScrolledListener(new OnVerticalScrollListener() {
            @Override
            public void onVerticalScrolled(int currentY, int maxY) {
                if (currentY >= scrollThreshold) {
                    // Clamps the offset to the threshold, so the alpha in updateToolbarAlpha is
                    // exactly 1 and the background becomes white.
                    currentY = scrollThreshold -0;
                    if (isToolbarDark) {
                        isToolbarDark = false;
                        // After isToolbarDark is set to false, the check at the end of this
                        // callback is skipped, so this is the only alpha update made while the
                        // toolbar is light.
                        updateToolbarAlpha(currentY);
                        StatusBarUtil.setStatusBarColor(CircleIndexPage.this, StatusBarUtil.getStatusBarColor(CircleIndexPage.this));
                        homeButton.setImageResource(R.drawable.ic_go_back_gray);
                        refreshMenus();
                    }
                } else {
                    // Switching back to dark does not reset the colour here. The check below then
                    // applies the alpha for the current offset.
                    if (!isToolbarDark) {
                        StatusBarUtil.setStatusBarColor(CircleIndexPage.this, Color.parseColor("#292c34"));
                        homeButton.setImageResource(R.drawable.ic_go_back_white);
                        isToolbarDark = true;
                        refreshMenus();
                    }
                }
                if (isToolbarDark) {
                    updateToolbarAlpha(currentY);
                }
            }
        });

        shareApi = UMShareAPI.get(this);
    }

    private void updateToolbarAlpha(int currentY) {
        // alpha runs from 0 at the top to 1 at the threshold. With threshold 603 and currentY 301,
        // alpha is about 0.5.
        float alpha = (float) currentY / scrollThreshold;
        // Interpolates each channel from 41,44,52, which matches "#292c34", to 255, since 41+214,
        // 44+211 and 52+203 each equal 255. At alpha 0.5 the result is roughly 148,149,153.
        toolbarLayout.setBackgroundColor(Color.argb(255, (int) (41 + 214 * alpha), (int) (44 + 211 * alpha), (int) (52 + 203 * alpha)));
        toolbarTitleView.setAlpha(alpha);
    }

    /**
     * Runs on every page start. Both outcomes are handed to the handler so handleMessage applies
     * them on the UI thread.
     */
    private void loadCircleInfo() {
        CircleInfoRequest request = new CircleInfoRequest();
        request.getCircleInfoParam().setCircleId(circleId);
        request.send(new ResponseCallback<CircleInfoPojo>() {
            @Override
            public void onSuccess(CircleInfoPojo response) {
                loadSuccess(response);
            }

            private void loadSuccess(CircleInfoPojo resp) {
                Message msg = Message.obtain();
                msg.what = loadSuccessCode;
                msg.obj = resp;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception error) {
                Message msg = Message.obtain();
                msg.what = loadFailureCode;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Every incoming message first dismisses the loading indicator. This closes whatever
     * showLoading call started the request that produced it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        dismissLoading();
        switch (msg.what) {
            // A userStatus of -1 is treated as not being a member. This branch only ever shows the
            // publish button and never hides it. Hiding is done by quitCircleState.
            case loadSuccessCode:
                circleInfo = (CircleInfoPojo) msg.obj;
                toolbarTitleView.setText(circleInfo.getCircleName());
                int userStatus = circleInfo.getUserStatus();
                if (userStatus != -1) {
                    publishImage.setVisibility(View.VISIBLE);
                }
                int privacyState = circleInfo.getPrivacyState();
                // In a circle whose privacyState is 1, the share button appears only for user
                // status 1 or 2. In any other circle it is always shown.
                if (privacyState == 1) {//隐私圈
                    if (userStatus == 1 || userStatus == 2) {
                        menu2Button.setVisibility(View.VISIBLE);
                    } else {
                        menu2Button.setVisibility(View.GONE);
                    }
                } else {
                    menu2Button.setVisibility(View.VISIBLE);
                }
                refreshMenus();
                break;
            case loadFailureCode:
                showServerError((Exception) msg.obj);
                break;
            // A successful join marks the user as status 0 and shows the publish button. When the
            // page was opened with a msg_id, it also flags that chat message as accepted and
            // replies to its sender.
            case joinSuccessCode://申请加入圈子回调
                showToast(getResString(R.string.state_join_circle_success));
                circleInfo.setUserStatus(0);
                publishImage.setVisibility(View.VISIBLE);
                String msgId = getStringArg("msg_id");
                boolean isAcceptType = !TextUtils.isEmpty(msgId);

                if (isAcceptType) {// 同意加入群消息
                    EMMessage joinMessage = EMChatManager.getInstance().getMessage(msgId);
                    joinMessage.setAttribute("isAccept", true);

                    EMChatManager.getInstance().updateMessageBody(joinMessage);
                    sendAcceptReply(joinMessage);
                }
                // Reloading the page starts a new circle info fetch, which replaces the locally
                // patched userStatus with the server's value.
                webBrowser.loadInitPage();
                refreshMenus();
                break;
            case joinFailureCode://申请加入圈子回调失败
                showServerError((Exception) msg.obj);
                break;
            case changeBindSuccessCode://换绑微信回调
                handleBindResult(true);
                break;
            case weChatBindSuccessCode://绑定微信回调
                handleBindResult(true);
                break;

            case bindErrorCode:
                Exception exp = (Exception) msg.obj;
                // Only ApiException failures carry a statusCode. Any other exception is reported
                // as a generic bind failure.
                if (exp instanceof ApiException) {
                    ApiException errObj = (ApiException) exp;
                    // For this status code, a confirm dialog is shown. Confirming authorizes
                    // WeChat again with weChatChangeBindMode, which leads to the change-bind
                    // request. Cancelling reports a bind failure.
                    if (errObj.statusCode == 5000156) {
                        // The message from the exception is passed through maskString before it is
                        // shown, so only its first and last characters appear.
                        String message = getFormattedString(R.string.info_bind_tip, getResString(R.string.share_item_we_chat),//弹框提示已经绑定账号
                                maskString(errObj.getMessage()), //微信账号名称
                                MainApp.getInstance().getUserInfo().getNickName());//我
                        final ConfirmDialog dialog = ConfirmDialog.newInstance(message, true);

                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {//换绑

                                authorizeWeChat(weChatChangeBindMode);
                            }
                        });
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                handleBindResult(false);
                            }
                        });
                        dialog.showDialog(getSupportFragmentManager());

                    } else if (errObj.statusCode == 5000157) {
                        showToast(getFormattedString(R.string.state_account_unbind_fail_tip,
                                getResString(R.string.share_item_we_chat),
                                maskString(errObj.getMessage())));
                        bindWeChatDialog.dismiss();

                    } else {
                        showServerError(exp);
                    }
                } else {
                    handleBindResult(false);
                }
                break;

            // submitWeChatChangeBind posts this code when the change-bind request fails, so it shows
            // the failure toast.
            case changeBindFailureCode:
                handleBindResult(false);
                break;
        }
        // The base class still receives every message after the switch, including codes this page
        // has already handled.
        return super.handleMessage(msg);
    }

    /**
     * 将微信昵称中间部分隐藏
     *
     * @param origin 微信昵称
     * @return 隐藏后的昵称格式为 t*** / t***a
     */
    private String maskString(String origin) {
        // For an empty name the result is "". Names of 1 to 3 characters keep only the first
        // character: "abc" becomes "a***". Longer names keep the first and last: "abcdef" becomes
        // "a***f".
        if (origin.length() <= 0) {
            return "";
        }
        if (origin.length() >= 1 && origin.length() <= 3) {
            return origin.substring(0, 1) + "***";
        } else {
            return origin.substring(0, 1) + "***" + origin.substring(origin.length() - 1, origin.length());
        }
    }

    /**
     * 设定排序方式
     */
    public void setSortOrder(int sortOrder) {
        // Writes the order into this activity's intent under "sort", where later readers of
        // getIntent() will find it.
        getIntent().putExtra("sort", sortOrder);
    }

    /**
     * 设定标题栏渐变的滚动距离
     */
    public void setScrollThreshold(int distance) {
        // Takes a distance in dp and converts it to pixels, because updateToolbarAlpha and the
        // scroll listener compare against raw pixel offsets.
        scrollThreshold = DensityUtils.dpToPx(context, distance);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings page may return an updated CircleInfoPojo. A missing one keeps the current
        // info, but the menus are refreshed either way.
        if (requestCode == editRequestCode && resultCode == RESULT_OK) {//圈子设置回调
            CircleInfoPojo cInfo = data.getParcelableExtra("circleInfoPojo");
            if (cInfo != null) {
                circleInfo = cInfo;
            }
            refreshMenus();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called from bindToolbarViews before any circle info exists, and again after loads, joins,
     * quits, settings changes and toolbar mode flips. The icon set follows isToolbarDark.
     */
    public void refreshMenus() {

        if (isToolbarDark) {
            menu2Button.setImageResource(R.drawable.ic_share_white);
            menu1Button.setImageResource(R.drawable.ic_setting_white);
        } else {
            menu2Button.setImageResource(R.drawable.ic_share_gray_small);
            menu1Button.setImageResource(R.drawable.ic_setting_gray);
        }
        if (circleInfo != null && circleInfo.getUserStatus() == -1) {
            // The visibility check makes the hide happen only on a change into the non-member
            // state. Repeated calls therefore do not reset the title margin again.
            if (((View) menu1Button.getParent()).getVisibility() == View.VISIBLE) {
                ((View) menu1Button.getParent()).setVisibility(View.GONE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toolbarTitleView.getLayoutParams();
                lp.leftMargin = 0;
                toolbarTitleView.setLayoutParams(lp);
                // For non-members of a circle whose privacyState is 1, the share button's
                // container is hidden as well.
                if (circleInfo.getPrivacyState() == 1) {//隐私圈
                    ((View) menu2Button.getParent()).setVisibility(View.GONE);
                }
            }
        } else {
            // For members, or while circleInfo is still null, the settings container is shown
            // again and the title gets back its 56dp left margin.
            if (((View) menu1Button.getParent()).getVisibility() != View.VISIBLE) {
                ((View) menu1Button.getParent()).setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toolbarTitleView.getLayoutParams();
                lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_56);
                toolbarTitleView.setLayoutParams(lp);
            }
        }
        // The badge shows only for user status 1 or 2 with pending audits, and is capped as text:
        // 7 shows "7", while 35 shows "20+".
        if (circleInfo != null && circleInfo.getAuditNumber() > 0 && (circleInfo.getUserStatus() == 1 || circleInfo.getUserStatus() == 2)) {//圈主 管理员
            menu1Badge.setText(circleInfo.getAuditNumber() > 20 ? "20+" : circleInfo.getAuditNumber() + "");
        } else {
            menu1Badge.setBadgeCount(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is torn down after the base class finishes its own destroy work.
        webBrowser.destroyWebView();
    }

    /**
     * 进入圈子
     *
     * @param isOpenJoin 为true时直接加入圈子
     */
    public void enterCircle(boolean isOpenJoin) {
        // Joins directly when circle info is loaded and either the caller forces an open join or
        // noauditState is 0. Otherwise it opens an apply page. That apply page also covers the
        // case where circleInfo is still null.
        if (circleInfo != null && (isOpenJoin || circleInfo.getNoauditState() == 0)) {
            joinCircle();
        } else {
            String msgId = getIntent().getStringExtra("msg_id");
            // A msg_id extra means the page was opened from a notification message, so the apply
            // page receives that message id.
            if (!TextUtils.isEmpty(msgId)) {//通知过来的
                PageNavigator.openJoinApplyWithMsg(this, circleId, msgId);
            } else {
                PageNavigator.openJoinApply(this, circleId, false);//进入圈内申请页面
            }
        }
    }

    /**
     * 加入圈子
     */
    private void joinCircle() {
        // The loading indicator shown here is dismissed in handleMessage when the join result
        // arrives.
        showLoading(false);
        JoinCircleApi joinCircleApi = new JoinCircleApi();
        joinCircleApi.getRequest().setCircleId(circleId);
        joinCircleApi.send(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                onSuccess();
            }

            private void onSuccess() {
                Message msg = Message.obtain();
                msg.what = joinSuccessCode;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception error) {
                Message msg = Message.obtain();
                msg.what = joinFailureCode;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        //判断按钮类型
        switch (v.getId()) {
            // The title view also registers this listener but has no case here, so tapping it does
            // nothing.
            case R.id.home:
                onBackPressed();
                break;
            case R.id.menu1:
                // circleInfo may still be null here. Any result comes back to onActivityResult
                // under editRequestCode.
                PageNavigator.openCircleSettingForResult(context, circleId, circleInfo, editRequestCode);
                break;
            case R.id.menu2:
                if (circleInfo != null) {
                    // In a circle whose privacyState is 1, a user with status 0 gets a
                    // no-permission toast instead of the share dialog. Nothing happens until
                    // circle info has loaded.
                    if (circleInfo.getPrivacyState() == 1) {
                        if (circleInfo.getUserStatus() == 0) {
                            ToastUtils.showToastText("对不起,您没有权限");
                        } else {
                            shareCircle();
                        }
                        return;
                    } else {
                        shareCircle();
                    }
                }

                break;
            case R.id.post_publish_whole_normal_iv:
                showPublishPopup();
                break;
        }
    }


    /**
     * circleInfo must be non-null here. The circle URL is passed as the image URL, and circleShareUrl
     * is passed as the link.
     */
    private void shareCircle() {
        // Builds the description from the circle name and its member count, for example a quoted
        // name followed by 12 members and an invitation to join.
        String desc = "\"" + circleInfo.getCircleName() + "\"已有" +
                circleInfo.getCircleMember() + "个圈友啦,等待你的加入";
        showShareDialog("Ta给你分享了圈子\"" + circleInfo.getCircleName() + "\"", desc,
                circleInfo.getCircleUrl(), circleShareUrl);
    }

    public void showShareDialog(String title, String desc, String url, String shareUrl) {
        // The dialog instance is created once and reused. Title, texts and listeners are set again
        // on every show.
        if (circleShareDialog == null) {
            circleShareDialog = ShareDialog.newInstance();
        }
        circleShareDialog.setTitle(title)
                .setDescription(desc).setUrl(shareUrl).setImageUrl(url)
                .setQrClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//二维码
                        // The QR and invite listeners read circleInfo only when clicked, so they
                        // see the latest loaded info.
                        PageNavigator.openCircleQR(context, circleId,
                                circleInfo.getCircleUrl(),
                                circleInfo.getCircleName(),
                                circleInfo.getNoticeName(),
                                circleInfo.getPrivacyState(),
                                circleInfo.getUserStatus());
                        circleShareDialog.dismiss();
                    }
                })
                .setInviteClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 2 is sent to the invite page as the flag 1, and every other
                        // status as 0.
                        boolean isCreator = circleInfo.getUserStatus() == 2;
                        PageNavigator.openInviteFriends(context, circleId,
                                circleInfo.getCircleName(),
                                circleInfo.getCircleUrl(),
                                circleInfo.getNoauditState(), isCreator ? 1 : 0);
                        circleShareDialog.dismiss();
                    }
                })
                .showDialog(getSupportFragmentManager());
    }

    /**
     * Despite the name, a non-member (status -1) is asked to confirm joining, and confirming calls
     * enterCircle. A member is taken to the circle's group chat instead.
     */
    public void quitCircle() {
        //当前登录的用户不在此圈中的时候
        if (circleInfo.getUserStatus() == -1) {
            String content = context.getString(R.string.confirm_to_join_circle);
            String confirm = context.getString(R.string.join_circle);
            String cancel = context.getString(R.string.control_cancel);
            ConfirmDialog deleteDialog = ConfirmDialog.newInstance(content, confirm, cancel);
            deleteDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterCircle(circleInfo.getNoauditState() == 0);
                }
            });
            deleteDialog.showDialog(getSupportFragmentManager());
        } else {
            PageNavigator.openGroupChat(this, circleInfo.getChatroomId(), circleId, circleInfo.getCircleName());
        }
    }

    /**
     * EventBus handler run on the main thread. It reloads the page and, when the event carries a
     * non-empty label, uses it as the toolbar title.
     */
    public void onEventMainThread(CircleInfoChangedEvent event) {
        webBrowser.loadInitPage();
        if (!TextUtils.isEmpty(event.getLabel())) {
            toolbarTitleView.setText(event.getLabel());
        }
    }

    public void onEventMainThread(CircleJoinAppliedEvent event) {
        webBrowser.loadInitPage();
    }

    /**
     * Requires circleInfo to be loaded, because quitCircleState writes into it.
     */
    public void onEventMainThread(CircleMembershipEndedEvent event) {
        quitCircleState();
    }

    /**
     * Replies to the sender of the accepted join message with a single-space text message. It
     * copies the circle's avatar, name and id from the received message's attributes, with -1 as
     * the default id. The local circleId shadows the field, so the id comes from the message and
     * not from this page. The send callbacks do nothing.
     */
    private void sendAcceptReply(EMMessage msg) {
        final UserInfo userInfo = MainApp.getInstance().getUserInfo();
        String circleAvatarUrl = msg.getStringAttribute("circleAvatarUrl", "");
        String circleName = msg.getStringAttribute("circleName", "");
        long circleId = msg.getLongAttribute("circleId", -1);
        EMMessage message = EMMessage.createTxtSendMessage(" ", msg.getFrom());
        message.setAttribute("avatarUrl", userInfo.getAvatarUrl());
        message.setAttribute("nickname", userInfo.getNickName());
        message.setAttribute("circleId", circleId);
        message.setAttribute("circleAvatarUrl", circleAvatarUrl);
        message.setAttribute("circleName", circleName);

        // msgType 4 is written as a plain number, so the receiving side must read the same value.
        message.setAttribute("msgType", 4);//消息类型

        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    /**
     * 显示发布弹窗
     */
    public void showPublishPopup() {
        // The popup is built once and reused. Its counts are refreshed before every show, and the
        // window is dimmed to half alpha while it is shown.
        if (publishDialog == null) {
            publishDialog = new AddPostPopup(context, 0);
        }
        publishDialog.updateCounts();
        publishDialog.show();
        publishDialog.setWindowAlpha(0.5f);
    }

    /**
     * 初始化标题栏
     */
    private void bindToolbarViews() {
        toolbarTitleView = (TextView) findViewById(R.id.title);
        toolbarLayout = (LinearLayout) findViewById(R.id.toolbar_linear);

        menu1Badge = (BadgeView) findViewById(R.id.menu1_badge);
        menu2Badge = (BadgeView) findViewById(R.id.menu2_badge);
        menu1Button = (ImageButton) findViewById(R.id.menu1);
        menu2Button = (ImageButton) findViewById(R.id.menu2);
        homeButton = (ImageButton) findViewById(R.id.home);
        toolbarTitleView.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        menu1Button.setOnClickListener(this);
        menu2Button.setOnClickListener(this);
        // Sets up the initial dark state: a 56dp title margin, an invisible title, a white back
        // icon and the dark background. This matches updateToolbarAlpha at offset 0.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) toolbarTitleView.getLayoutParams();
        lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_56);
        toolbarTitleView.setLayoutParams(lp);
        toolbarTitleView.setAlpha(0);
        homeButton.setImageResource(R.drawable.ic_go_back_white);
        toolbarLayout.setBackgroundColor(Color.parseColor("#292c34"));
        // circleInfo is still null at this point, so this only sets the dark icons and the member
        // layout.
        refreshMenus();
        menu1Badge.setHideOnNull(true);
        menu2Badge.setHideOnNull(true);
    }

    /**
     * 切换为未加入圈子的状态
     */
    private void quitCircleState() {
        // Marks the user as a non-member locally, then refreshes the menus and reloads the page,
        // which fetches fresh info.
        circleInfo.setUserStatus(-1);
        refreshMenus();
        webBrowser.loadInitPage();
        publishImage.setVisibility(View.GONE);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // 已提示
            if (!(Boolean) MainApp.getInstance().getDataManager().isShowedCircleGuide().get()) {
                if (bindWeChatDialog == null) {
                    // The popup receives whether the user has already bound WeChat, taken from the
                    // user info's flag being 1.
                    bindWeChatDialog = new StatusGuidePopup(this,
                            MainApp.getInstance().getUserInfo().getIsBindWeiXin() == 1,//是否绑定了微信账号
                            new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {

                                    // Binding starts only when the WeChat app is installed.
                                    // Otherwise a toast is shown and the popup closes.
                                    if (shareApi.isInstall(CircleIndexPage.this, SHARE_MEDIA.WEIXIN)) {

                                        authorizeWeChat(weChatBindMode);
                                    } else {
                                        showToast(getFormattedString(R.string.state_account_uninstall_tip, getResString(R.string.share_item_we_chat)));
                                        bindWeChatDialog.dismiss();
                                    }
                                    // Disables the tapped button for 3000 ms so repeated taps
                                    // cannot start several authorizations at once.
                                    v.setEnabled(false);//点击绑定微信按钮
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            v.setEnabled(true);
                                        }
                                    }, 3000);
                                }
                            });
                }
                bindWeChatDialog.showAtLocation(toolbarLayout, Gravity.LEFT, 0, 0);
                ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().isShowedCircleGuide().put(true)).apply();
            }
        }
    }

    /**
     * Step one of binding: after OAuth succeeds, fetchPlatformInfo continues with the same mode.
     * An error reports a bind failure. Cancelling only hides the loading indicator.
     */
    private void authorizeWeChat(final int requestCode) {
        showLoading(false);
        shareApi.doOauthVerify(CircleIndexPage.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA snsPlatform, int i, Map<String, String> data) {
                Logger.info("get platform information complete ");
                showToastById(R.string.account_authorize_success);
                fetchPlatformInfo(requestCode);
            }

            @Override
            public void onError(SHARE_MEDIA snsPlatform, int i, Throwable throwable) {
                Logger.info("get platform information error ");
                handleBindResult(false);
                dismissLoading();
            }

            @Override
            public void onCancel(SHARE_MEDIA snsPlatform, int i) {
                Logger.info("get platform information cancel ");
                dismissLoading();
            }
        });

    }

    /**
     * Shared ending for every bind path. Success marks the user as bound, saves the user info and
     * closes the guide popup. A failure shows a network toast when offline, or a bind-failure
     * toast otherwise. Loading is dismissed in both cases.
     */
    private void handleBindResult(boolean bindStatus) {

        if (bindStatus) {
            UserInfo userInfo = MainApp.getInstance().getUserInfo();
            userInfo.setIsBindWeiXin(1);
            AvatarLoader.saveUserInfo(userInfo);
            showToast(getFormattedString(R.string.state_account_bind_success, getResString(R.string.share_item_we_chat)));
            bindWeChatDialog.dismiss();

        } else if (!DeviceUtils.isNetworkAvailable()) {
            showToast(getResString(R.string.state_network_unavailable));
        } else {
            showToast(getFormattedString(R.string.state_account_bind_fail, getResString(R.string.share_item_we_chat)));
        }
        dismissLoading();
    }

    /**
     * Chooses between submitWeChatBind and submitWeChatChangeBind using the mode passed through
     * from authorizeWeChat.
     */
    private void fetchPlatformInfo(final int requestCode) {
        shareApi.getPlatformInfo(CircleIndexPage.this,
                SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA snsPlatform, int i, Map<String, String> data) {
                        if (data != null) {
                            if (requestCode == weChatBindMode) {
                                submitWeChatBind(data);
                            } else if (requestCode == weChatChangeBindMode) {
                                submitWeChatChangeBind(data);
                            }

                        } else {

                            Logger.error("get platform info " + getText(R.string.state_error_happens) + i);
                            deleteWeChatOauth();
                            handleBindResult(false);
                        }
                    }

                    // Errors and cancels here are only logged and do not call handleBindResult.
                    @Override
                    public void onError(SHARE_MEDIA snsPlatform, int i, Throwable throwable) {
                        Logger.error("get platform info error:" + throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA snsPlatform, int i) {
                        Logger.debug("get platform cancel");
                    }
                });
    }

    /**
     * 删除微信授权
     */
    private void deleteWeChatOauth() {
        // Shows loading, but its callbacks only log. The caller dismisses the indicator through
        // handleBindResult.
        showLoading(false);
        shareApi.deleteOauth(CircleIndexPage.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA snsPlatform, int i, Map<String, String> data) {
                Logger.debug("deleteOauth complete");
            }

            @Override
            public void onError(SHARE_MEDIA snsPlatform, int i, Throwable throwable) {
                Logger.debug("delete oauth error");
            }

            @Override
            public void onCancel(SHARE_MEDIA snsPlatform, int i) {

            }
        });
    }

    /**
     * 提交绑定信息
     */
    private void submitWeChatBind(Map<String, String> data) {
        // The loading indicator is cleared by handleMessage when the bind result message arrives.
        showLoading(false);
        BindOpenPlatformRequest weChatRequest = new BindOpenPlatformRequest();
        // Binds the WeChat platform data to the current account. The result is handled in
        // handleMessage under weChatBindSuccessCode or bindErrorCode.
        weChatRequest.getBindOpenPlatformParam().setPlatformName("weChat");
        weChatRequest.getBindOpenPlatformParam().setPlatformInfo(data);
        weChatRequest.send(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                Message msg = Message.obtain();
                msg.what = weChatBindSuccessCode;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception error) {
                Message msg = Message.obtain();
                msg.what = bindErrorCode;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 确认换绑后提交绑定信息
     */
    private void submitWeChatChangeBind(Map<String, String> data) {
        showLoading(false);
        // Sent only after the user confirms moving the WeChat account to this account. Success
        // posts changeBindSuccessCode, and failure posts changeBindFailureCode.
        ChangeBindOpenPlatformRequest weChatRequest = new ChangeBindOpenPlatformRequest();
        weChatRequest.getChangeBindOpenPlatformParam().setPlatformName("weChat");
        weChatRequest.getChangeBindOpenPlatformParam().setPlatformInfo(data);
        weChatRequest.send(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                Message msg = Message.obtain();
                msg.what = changeBindSuccessCode;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception error) {
                Message msg = Message.obtain();
                // No exception is attached to this message. The changeBindFailureCode case never
                // reads msg.obj.
                msg.what = changeBindFailureCode;

                handler.sendMessage(msg);
            }
        });
    }

}
