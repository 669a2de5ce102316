/*
 * Settings screen with rows for profile editing, message settings, about, help, cache clearing, QR
 * scanning and logging out; the logout button and change-password row appear only for logged-in
 * users. Logout runs as a chain: a confirm dialog, then chat-service logout, then the server
 * logout request. Each outcome is posted as a Message to handler, so handleMessage does the UI
 * work and local cleanup. Cache clearing runs on a worker thread and reports back through the same
 * handler. handleMessage dismisses the loading indicator for every message it receives.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.UserInfoDao;
import com.nortalix.djcars.db.model.Notice;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.event.HeadlineSummaryChangedEvent;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.LogoutApi;
import com.nortalix.djcars.remote.api.UpgradePkgApi;
import com.nortalix.djcars.remote.pojo.UpgradePojo;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.FileUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.ToastUtils;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.easeui.EaseChatHelper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.OauthHelper;

import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.litepal.crud.DataSupport;

@EActivity
public class SettingPage extends BaseActivity {

    /**
     * Codes for Message.what, dispatched in handleMessage. Logout results come from
     * logoutFromServer and the chat logout callback; upgrade results come from checkUpgrade.
     */
    private static final int MSG_LOGOUT_OK = 0;
    private static final int MSG_LOGOUT_ERROR = 1;
    /**
     * Request code for the verify-phone page opened from the change-password row; onActivityResult
     * finishes this page when that page returns RESULT_OK.
     */
    private static final int REQUEST_CODE_LOGIN = 4097;
    /**
     * Verification type passed to openVerifyPhoneForResult, not a Message code.
     */
    private static final int TYPE_CHANGE_PWD = 4;//验证密码修改
    private static final int MSG_UP_TO_DATE = 5;
    private static final int MSG_UPGRADE_AVAILABLE = 6;
    private static final int MSG_UPGRADE_ERROR = 7;
    /**
     * Read only in onPause, where a true value posts HeadlineSummaryChangedEvent on the default
     * EventBus.
     */
    private boolean needsRefresh;
    /**
     * Created by removeOauth on first need and kept for later revocations.
     */
    private UMShareAPI umShareApi;
    @ViewById(R.id.log_out_btn)
    TextView logoutBtn;

    @ViewById(R.id.scan_item_tv)
    TextView scanItemView;

    @ViewById(R.id.cache_count_tv)
    TextView cacheCountView;

    @ViewById(R.id.msg_setting_tv)
    TextView msgSettingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_setting);
        // initViews must follow setContentView, since it reads the injected view fields and looks
        // up views in the inflated layout.
        initViews();
    }

    private void initViews() {
        titleView.setText(getResString(R.string.title_setting));
        boolean isLoggedIn = MainApp.getInstance().isLoggedIn();
        // Logged-in users get the logout button; the change-password row also requires
        // getIsBindPhone to be 1.
        if (isLoggedIn) {
            logoutBtn.setVisibility(View.VISIBLE);
            if (1 == MainApp.getInstance().getUserInfo().getIsBindPhone()) {
                // The change-password row lives in a ViewStub inflated only here, so it is absent
                // from the screen for other users; its click opens phone verification for a
                // result.
                ViewStub viewStub = (ViewStub) findViewById(R.id.vs_change_pwd);
                View view = viewStub.inflate();
                view.findViewById(R.id.change_pwd_setting_tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageNavigator.openVerifyPhoneForResult(v.getContext(),
                                TYPE_CHANGE_PWD, REQUEST_CODE_LOGIN, false);
                    }
                });
            }
        }
        // When the bound phone equals the test account literal, logging is switched on and the QR
        // scan row is shown.
        UserInfo userInfo = MainApp.getInstance().getUserInfo();
        String telephone = userInfo.getBindPhone();
        //TODO test account
        String testAccount = "13000000000";
        if (testAccount.equals(telephone)) {
            Logger.setEnabled(true);
            scanItemView.setVisibility(View.VISIBLE);
        }
    }

    private void logoutFromServer() {
        // On success the app-level session is cleared first through MainApp.logout, then
        // MSG_LOGOUT_OK hands the rest of the cleanup to handleMessage; on failure the exception
        // travels in message.obj.
        new LogoutApi().send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                MainApp.getInstance().logout();
                Message message = Message.obtain();
                message.what = MSG_LOGOUT_OK;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = MSG_LOGOUT_ERROR;
                message.obj = e;
                handler.sendMessage(message);
                Logger.error("logout account server error:" + e.getMessage());
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs for every message, so logout outcomes end the loading state that the logout confirm
        // started.
        dismissLoading();
        switch (msg.what) {
            case MSG_LOGOUT_OK: {
                // Marks the stored online user offline and saves it; if no online user is found
                // this step is skipped.
                UserInfo info = UserInfoDao.findOnlineUser();
                if (info != null) {
                    info.setIsOnline(0);
                    AvatarLoader.saveUserInfo(info);
                }
                // Revokes third-party authorizations for the three share platforms, each only if
                // it is currently authenticated.
                removeOauth(SHARE_MEDIA.SINA);
                removeOauth(SHARE_MEDIA.QQ);
                removeOauth(SHARE_MEDIA.WEIXIN);
                logoutBtn.setVisibility(View.GONE);
                // Deletes every locally stored Notice, then clears the activity stack and opens
                // the login page with a slide-in animation.
                DataSupport.deleteAll(Notice.class);
                finishAllActivities();
                startActivity(new Intent(this, LoginPage_.class));
                overridePendingTransition(R.anim.right_slide_in, 0);
                break;
            }
            case MSG_LOGOUT_ERROR:
                // msg.obj holds either the server callback's exception or an ApiException built
                // from the chat logout error.
                showServerError((Exception) msg.obj);
                break;
            case MSG_UP_TO_DATE:
                showToast(getResString(R.string.state_already_the_newest_version));
                break;
            case MSG_UPGRADE_AVAILABLE:
                // An available update is passed on as a local broadcast, with the UpgradePojo as a
                // Parcelable extra.
                Intent intent = new Intent("local.UPGRADE_APP_ACTION");
                intent.putExtra("upgradePojo", (Parcelable) msg.obj);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                break;
            case MSG_UPGRADE_ERROR:
                showServerError((Exception) msg.obj);
                break;
            // Posted by clearCache once the worker thread has finished clearing.
            case 4:
                ToastUtils.showStateToast(SettingPage.this, 0,
                        getResString(R.string.setting_total_clear));
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Revokes the stored authorization for one platform, only when OauthHelper.isAuthenticated returns true for it. The
     * UMShareAPI instance is created on first need and then kept.
     */
    private void removeOauth(SHARE_MEDIA platform) {
        if (OauthHelper.isAuthenticated(this, platform)) {
            if (umShareApi == null) umShareApi = UMShareAPI.get(this);
            umShareApi.deleteOauth(this, platform, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA media, int i, Map<String, String> map) {
                    Logger.debug("deleteOauth " + platform + " complete");
                }

                @Override
                public void onError(SHARE_MEDIA media, int i, Throwable throwable) {
                    Logger.debug("delete oauth error");
                }

                @Override
                public void onCancel(SHARE_MEDIA media, int i) {
                    Logger.debug("delete oauth cancel");
                }
            });
        }
    }

    //入口
    @Click({R.id.clear_cache_item_ll, R.id.about_item_tv, R.id.log_out_btn, R.id.help_item_tv,
            R.id.msg_setting_tv, R.id.scan_item_tv, R.id.edit_setting_tv})
    void onItemClick(View view) {
        // One handler for all seven rows bound by @Click; each case opens a page or starts an
        // action.
        switch (view.getId()) {
            //编辑资料
            case R.id.edit_setting_tv:
                PageNavigator.openEditInfo(context);
                break;
            //消息设置
            case R.id.msg_setting_tv:
                PageNavigator.openMsgSetting(context);
                break;
            //关于我们
            case R.id.about_item_tv:
                PageNavigator.openAbout(this);
                break;
            //帮助
            case R.id.help_item_tv:
                // Help is a web page whose URL UriRegistry resolves from the help_list key.
                PageNavigator.openWebApp(this, getResString(R.string.title_help),
                        UriRegistry.getPageUrl(this, "help_list"));
                break;
            //清理缓存
            case R.id.clear_cache_item_ll:
                clearCache();
                break;
            //退出登录
            case R.id.log_out_btn: {
                // Logout starts only when the dialog is confirmed: the chat session is logged out
                // first, and only its success triggers the server logout.
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance(getResString(R.string.state_out_tip));
                confirmDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading(false);
                        EaseChatHelper.getInstance().logout(false, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                logoutFromServer();
                            }

                            @Override
                            public void onError(int code, String s) {
                                Message message = Message.obtain();
                                message.what = MSG_LOGOUT_ERROR;
                                // A chat logout failure is wrapped as an ApiException with the
                                // chat error text and code, so handleMessage shows it the same way
                                // as a server failure.
                                message.obj = new ApiException(s, code);
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onProgress(int arg0, String arg1) {
                            }
                        });

                    }
                });
                confirmDialog.showDialog(getSupportFragmentManager());
                break;
            }
            case R.id.scan_item_tv:
                PageNavigator.openQRScan(context);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether a newer package exists: existNew equal to 1 posts
     * MSG_UPGRADE_AVAILABLE with the UpgradePojo, any other value posts MSG_UP_TO_DATE, and a
     * request failure posts MSG_UPGRADE_ERROR.
     */
    private void checkUpgrade() {
        new UpgradePkgApi().send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleUpgradeResult((UpgradePojo) data);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = MSG_UPGRADE_ERROR;
                message.obj = e;
                handler.sendMessage(message);
                Logger.error("upgrade package server error:" + e.getMessage());
            }

            public void handleUpgradeResult(UpgradePojo upgradePojo) {
                if (upgradePojo.existNew == 1) {
                    Message msg = Message.obtain();
                    msg.what = MSG_UPGRADE_AVAILABLE;
                    msg.obj = upgradePojo;
                    handler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = MSG_UP_TO_DATE;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A true needsRefresh posts the headline summary change event as the page leaves the
        // foreground.
        if (needsRefresh) {
            needsRefresh = true;
            de.greenrobot.event.EventBus.getDefault().post(new HeadlineSummaryChangedEvent());
        }
    }

    private void clearCache() {
        // Cache size is compared as a formatted string: only the exact text 0.00 counts as empty,
        // and then a toast says there is nothing to clear.
        if (FileUtils.getAppCacheSize(this).equals("0.00")) {
            ToastUtils.showToast(this, getResString(R.string.cache_no_cache));
        } else {
            ToastUtils.showToast(this, getResString(R.string.setting_clear_cache) + "...");
            // Clearing runs on a ThreadUtil worker, and the completion toast is shown from
            // handleMessage through message 4.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.clearAppCache(SettingPage.this);
                    Message message = Message.obtain();
                    message.what = 4;
                    handler.sendMessage(message);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a completed verify-phone flow for the password change closes
        // this page.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                //修改密码
                case REQUEST_CODE_LOGIN:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
