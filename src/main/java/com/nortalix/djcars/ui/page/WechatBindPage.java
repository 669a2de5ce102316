/*
 * Finishes sign-up with an optional WeChat link. The bind button starts WeChat authorization
 * through UMShareAPI; on success the platform profile is requested and its map is sent with the
 * registration. The skip menu item registers with a null map instead. Registration reads the
 * phone, password and verification code from the intent that opened the page, encrypting the
 * password with PasswordUtil. The loading indicator shown at authorization stays up across these
 * steps until an error, cancel or result dismisses it.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.RegisterRequest;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.PasswordUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;

import java.util.Map;

@EActivity(R.layout.page_bind_wx)
@OptionsMenu(R.menu.menu_skip)
public class WechatBindPage extends BaseActivity {
    private UMShareAPI shareApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained once per activity and used by every WeChat call below.
        shareApi = UMShareAPI.get(this);
    }

    @Click(R.id.bind_tv)
    void onBindClick(View v) {
        switch (v.getId()) {
            case R.id.bind_tv:
                authorizeWeChat();
                break;
        }
    }

    private void authorizeWeChat() {
        showLoading(false);
        shareApi.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                Logger.info("get platform information complete ");
                showToastById(R.string.account_authorize_success);
                // The loading indicator stays up while the profile is fetched next.
                fetchPlatformInfo();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                Logger.info("get platform information error ");
                showToast(getResString(R.string.account_bind_wx_fail_tip));
                dismissLoading();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {
                Logger.info("get platform information cancel ");
                dismissLoading();
            }
        });
    }

    private void fetchPlatformInfo() {
        shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                // A null profile map undoes the authorization through removeOauth, which also
                // dismisses the loading indicator, and no registration is sent.
                if (map != null) {
                    registerUser(map);
                } else {
                    Logger.error("get platform info "+getText(R.string.state_error_happens)+i);
                    removeOauth();
                    showToast(getResString(R.string.account_bind_wx_fail_tip));
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                // Errors and cancels here only log and dismiss the indicator; the authorization is
                // not removed.
                Logger.error("get platform info error:"+throwable.getMessage());
                dismissLoading();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {
                Logger.debug("get platform cancel");
                dismissLoading();
            }
        });
    }

    private void removeOauth() {
        dismissLoading();
        // The outcome of removing the authorization is only logged.
        shareApi.deleteOauth(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                Logger.debug("deleteOauth complete");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                Logger.debug("delete oauth error");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_skip:
                // Skipping registers without platform data.
                registerUser(null);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void registerUser(Map<String, String> map) {
        // Shown here as well because the skip path arrives with no indicator already up.
        showLoading(false);
        RegisterRequest request = new RegisterRequest();
        request.getParams().setAccountName(getIntent().getStringExtra("phone"));
        request.getParams().setPwdEncrypt(PasswordUtil.encrypt(getIntent().getStringExtra("pwd")));
        request.getParams().setVerificationCode(getIntent().getStringExtra("verification_code"));
        request.getParams().setRegisterState(1);
        // map holds the WeChat profile, or null when skipped.
        request.getParams().setPlatformInfo(map);
        request.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object response) {
                handleUserInfo((UserInfo) response);
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }

            public void handleUserInfo(UserInfo userInfo) {
                dismissLoading();
                // The returned user is marked online and saved only if no user is logged in yet;
                // either way, navigation continues through PageNavigator.openIndexDetectBindWx.
                if (!MainApp.getInstance().isLoggedIn()) {
                    userInfo.setIsOnline(1);
                    AvatarLoader.saveUserInfo(userInfo);
                }
                PageNavigator.openIndexDetectBindWx(WechatBindPage.this, false);
            }
        });
    }
}
