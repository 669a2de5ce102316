/*
 * Binds or unbinds a WeChat account for the balance feature through the UMeng social SDK, showing
 * the result in a status label and a single menu item. Both the label and the menu title follow
 * the bind flag on currentUser, which refreshBalanceStatus reloads from MainApp in onCreate,
 * before the menu or any handler reads it. If the account is already bound, the menu action asks
 * for confirmation and then calls the unbind API. If it is not bound and WeChat is installed,
 * binding runs in order: OAuth in authorizePlatform, then fetchPlatformInfo, then the bind request
 * in bindPlatform. Most outcomes go through onBindResult, which updates and saves the user,
 * refreshes the label and dismisses the loading indicator.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.BindBalancePlatformRequest;
import com.nortalix.djcars.remote.api.UnbindBalancePlatformApi;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

@EActivity
@OptionsMenu(R.menu.menu_next)
public class BindBalanceActivity extends BaseActivity{

    @ViewById(R.id.balance_status)
    TextView balanceStatus;

    /**
     * Reassigned on every refreshBalanceStatus; the bind and unbind paths change fields on this
     * object and save it with AvatarLoader.saveUserInfo.
     */
    private UserInfo currentUser;
    private UMShareAPI shareApi;

    /**
     * These codes are passed from authorizePlatform into fetchPlatformInfo to decide what follows
     * a successful info fetch; setShareCallback passes bindRequestCode.
     */
    private final int bindRequestCode = 101;
    private final int unbindRequestCode = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_bind_balance);
        shareApi = UMShareAPI.get(this);
        titleView.setText(R.string.title_balance_setting);
        refreshBalanceStatus();
    }

    protected void refreshBalanceStatus() {
        currentUser = MainApp.getInstance().getUserInfo();

        // Only a flag of exactly 1 counts as bound; any other value shows the not-bound text in
        // gray.
        if (currentUser.getIsBindWeixinBalance() == 1) {
            balanceStatus.setTextColor(getResources().getColor(R.color.text_color_black_21));
            balanceStatus.setText(currentUser.getWeixinBalanceNickName());

        } else {
            balanceStatus.setTextColor(getResources().getColor(R.color.text_color_gray_75));
            balanceStatus.setText(R.string.text_weixin_not_bind);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_next);
        // The title is read from currentUser at prepare time: "unbind" when the flag is 1,
        // otherwise "bind".
        item.setTitle(currentUser.getIsBindWeixinBalance() == 1 ? R.string.info_unbind : R.string.info_bind);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_next) {
            // The one menu item always goes through setShareCallback with WeChat, which chooses
            // between unbinding, binding and a not-installed toast.
            setShareCallback(SHARE_MEDIA.WEIXIN);
        }
        return super.onOptionsItemSelected(item);
    }

    // 展示昵称
    private String maskAccountName(String name) {
        // Keeps the first character and, for longer names, the last one, with "***" between them.
        // For example "" gives "", "abc" gives "a***", and "zhangsan" gives "z***n". In this class
        // the name comes from a server exception message.
        if (name.length() <= 0) {
            return "";
        } else if (name.length() >= 1 && name.length() <= 3) {
            return name.substring(0, 1) + "***";
        } else {
            return  name.substring(0, 1) + "***" + name.substring(name.length() - 1, name.length());
        }
    }

    // display name of the platform
    private String getPlatformName(SHARE_MEDIA platform) {
        String platformName;
        // Any platform other than QQ and SINA, WeChat included, falls through to the WeChat name.
        if (platform == SHARE_MEDIA.QQ) {
            platformName = getResString(R.string.share_item_qq);
        } else if (platform == SHARE_MEDIA.SINA) {
            platformName = getResString(R.string.info_weibo);
        } else {
            platformName = getResString(R.string.share_item_we_chat);
        }

        return platformName;
    }

    // unbind after confirmation when already bound, otherwise start binding
    private void setShareCallback(final SHARE_MEDIA platform) {
        // For any platform but WEIXIN, isUnbind stays false and the install check fails, so only
        // the not-installed toast is shown. For WEIXIN: bound leads to the confirm dialog, unbound
        // with the app installed leads to authorization, and unbound without the app leads to the
        // toast.
        String message = "";
        boolean isUnbind = false;

        if (platform == SHARE_MEDIA.WEIXIN) {
            isUnbind = currentUser.getIsBindWeixinBalance() == 1;
            message = getFormattedString(R.string.info_unbind_platform_tip, new Object[]{getResString(R.string.share_item_we_chat)});
        }

        if (isUnbind) {
            final ConfirmDialog confirmDialog = ConfirmDialog.newInstance(message);
            confirmDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // unbind
                    setPayloadCallback(platform);
                }
            });
            confirmDialog.showDialog(getSupportFragmentManager());

        } else if ((platform == SHARE_MEDIA.WEIXIN) && shareApi.isInstall(this, SHARE_MEDIA.WEIXIN)) {
            // bind
            authorizePlatform(platform, bindRequestCode);

        } else {
            showToast(getFormattedString(R.string.state_account_uninstall_tip, new Object[]{getPlatformName(platform)}));
        }
    }

    /**
     * Runs only from the confirm dialog. It sends platform.toString() as the name, while
     * bindPlatform maps the platform through AvatarLoader.platformName.
     */
    private void setPayloadCallback(final SHARE_MEDIA platform) {
        showLoading(false);

        UnbindBalancePlatformApi api = new UnbindBalancePlatformApi();
        api.getParams().setPlatformName(platform.toString());

        api.send(new ApiRequest.SimpleResponseCallback(){
            @Override
            public void onRequestSuccess(Object result) {
                // On success the WeChat bind flag and nickname are cleared, saved and shown
                // through refreshBalanceStatus before loading is dismissed.
                currentUser.setIsBindWeixinBalance(0);
                currentUser.setWeixinBalanceNickName("");
                AvatarLoader.saveUserInfo(currentUser);
                refreshBalanceStatus();
                dismissLoading();

                showToast(getFormattedString(R.string.state_account_unbind_success, new Object[]{getPlatformName(platform)}));
            }

            @Override
            public void onRequestFailure(Exception error) {
                // A failure shows only a generic unbind-failed message naming the platform; the
                // error is not displayed and the cached user is left unchanged.
                String platformName = getPlatformName(platform);
                dismissLoading();
                showServerMessage(getFormattedString(R.string.state_account_unbind_fail, new Object[]{platformName}));
            }
        });

    }

    /**
     * The loading indicator shown here stays up through the info fetch. OAuth success passes the
     * "uid" from the auth result on. An error reports failure through onBindResult, which already
     * dismisses loading, and a cancel only hides the indicator.
     */
    private void authorizePlatform(final SHARE_MEDIA platform, final int requestCode) {
        showLoading(false);
        shareApi.doOauthVerify(BindBalanceActivity.this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA media, int action, final Map<String, String> data) {
                Logger.info("get platform information complete ");
                showToastById(R.string.account_authorize_success);

                // The uid is handed on because fetchPlatformInfo puts it back into the QQ info
                // map.
                fetchPlatformInfo(platform, requestCode, data.get("uid"));
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                Logger.info("get platform information error ");
                onBindResult(false, platform, "");
                dismissLoading();
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                Logger.info("get platform information cancel ");
                dismissLoading();
            }
        });
    }

    private void fetchPlatformInfo(final SHARE_MEDIA platform, final int requestCode, final String uid) {
        this.shareApi.getPlatformInfo(BindBalanceActivity.this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // Non-null info is forwarded for binding, with the uid added for QQ. Null info
                // drops the SDK authorization through setEventCallback and reports a failed bind;
                // the loading indicator that setEventCallback shows is then dismissed by
                // onBindResult.
                if (data != null) {
                    if (platform == SHARE_MEDIA.QQ) {
                        data.put("uid", uid);
                    }

                    // Only the bind code leads to a server request; the unbind branch takes no
                    // action.
                    if (requestCode == bindRequestCode) {
                        // bind request
                        bindPlatform(platform, data);
                    } else if (requestCode == unbindRequestCode) {
                        // unbind request
                    }

                } else {  // 获取平台信息失败
                    Logger.error("get platform info " + getText(R.string.state_error_happens) + action);
                    setEventCallback(platform);
                    onBindResult(false, platform, "");
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                Logger.error("get platform info error:" + t.getMessage());
                // An info-fetch error is reported as a failed bind, which also hides the loading
                // indicator.
                onBindResult(false, platform, "");
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                Logger.debug("get platform cancel");
                // only hides loading
                dismissLoading();
            }
        });
    }

    /**
     * Sends the mapped platform name together with the whole info map from the SDK. On success the
     * nickname shown afterward is the map's "screen_name" entry.
     */
    private void bindPlatform(final SHARE_MEDIA platform, final Map<String, String> data) {
        showLoading(false);
        BindBalancePlatformRequest request = new BindBalancePlatformRequest();
        request.getBindBalancePlatformParam().setPlatformName(AvatarLoader.platformName(platform));
        request.getBindBalancePlatformParam().setPlatformInfo(data);

        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object responseInfo) {
                onBindResult(true, platform, data.get("screen_name"));
            }
            @Override
            public void onRequestFailure(Exception e) {
                String name = getPlatformName(platform);

                // Two specific status codes show a toast with the masked account name taken from
                // the exception message, and any other ApiException shows the server error. All of
                // these only dismiss loading and leave the cached user unchanged. Failures that
                // are not an ApiException go through onBindResult(false).
                if (e instanceof ApiException) {
                    ApiException exception = (ApiException) e;
                    int errorCode = exception.statusCode;

                    if (errorCode == 5000156) {
                        showToast(getString(R.string.info_balance_bind_tip, name, maskAccountName(exception.getMessage())));
                    } else if (errorCode == 5000157) {
                        showToast(getFormattedString(R.string.state_account_unbind_fail_tip, new Object[]{name, maskAccountName(exception.getMessage())}));
                    } else {
                        showServerError(e);
                    }
                    dismissLoading();
                } else {
                    onBindResult(false, platform, "");
                }
            }
        });
    }

    /**
     * Asks the SDK to delete its stored authorization for the platform. The callbacks only log and
     * do not dismiss the loading indicator this method shows.
     */
    private void setEventCallback(SHARE_MEDIA platform) {
        showLoading(false);
        shareApi.deleteOauth(this, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Logger.debug("deleteOauth complete");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Logger.debug("delete oauth error");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    /**
     * Success sets the bound flag and nickname, but only for WEIXIN. Failure shows the
     * network-unavailable toast when there is no network, otherwise a bind-failed toast naming the
     * platform. In every case the user is saved, even when nothing changed, the label is refreshed
     * and loading is dismissed.
     */
    private void onBindResult(boolean success, SHARE_MEDIA platform, String nickName) {
        String platformName = getPlatformName(platform);

        if (success) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                currentUser.setIsBindWeixinBalance(1);
                currentUser.setWeixinBalanceNickName(nickName);
            }
            String state = getFormattedString(R.string.state_account_bind_success, new Object[]{platformName});
            showToast(state);

        } else {
            if (!DeviceUtils.isNetworkAvailable()) {
                showToast(getResString(R.string.state_network_unavailable));
            } else {
                String s = getFormattedString(R.string.state_account_bind_fail, new Object[]{platformName});
                showToast(s);
            }
        }

        AvatarLoader.saveUserInfo(currentUser);
        refreshBalanceStatus();
        dismissLoading();
    }
}
