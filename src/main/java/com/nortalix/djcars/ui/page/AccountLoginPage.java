/*
 * Signs a user in, either with an account and password or through Weixin, Sina or QQ authorization
 * via the Umeng share API, then finishes and opens the next page. A selection panel covers the
 * phone form until the phone option is chosen, and both back and the top back button bring the
 * panel back. Password login goes through validateInput, then LoginApi. Platform login goes
 * through OAuth verification, a profile fetch, then LoginByOtherApi. Both paths post
 * MSG_LOGIN_SUCCESS or MSG_LOGIN_FAILURE to the base handler, so onLoginSuccess and onLoginFailure
 * run from handleMessage, with arg1 carrying the login type.
 */
package com.nortalix.djcars.ui.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.RegisterNeededEvent;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.LoginApi;
import com.nortalix.djcars.remote.api.LoginByOtherApi;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.PasswordUtil;
import com.nortalix.djcars.util.SoftInputUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import java.util.Map;

import de.greenrobot.event.EventBus;

@OptionsMenu(R.menu.menu_register)
@EActivity
public class AccountLoginPage extends BaseActivity implements View.OnFocusChangeListener {
    /**
     * Login-type codes carried in Message.arg1 and stored as the user's login-by setting; of
     * these, only ARG_WEIXIN_LOGIN changes where onLoginSuccess navigates.
     */
    public static final int ARG_DEFAULT_LOGIN = 10;
    public static final int ARG_WEIXIN_LOGIN = 11;
    public static final int ARG_SINA_LOGIN = 12;
    public static final int ARG_QQ_LOGIN = 13;
    @ViewById(R.id.top_title_for_login)
    TextView titleText;
    @ViewById(R.id.top_login_back)
    ImageView backButton;
    @ViewById(R.id.select_login_root)
    LinearLayout selectLoginLayout;
    @ViewById(R.id.login_btn)
    TextView loginButton;

    @ViewById(R.id.account_edit)
    EditText accountEdit;
    @ViewById(R.id.clear_account_phone)
    ImageView clearAccountButton;

    @ViewById(R.id.pwd_edit)
    EditText passwordEdit;
    @ViewById(R.id.clear_pwd)
    ImageView clearPwdButton;

    @ViewById(R.id.qq_login_image)
    ImageView qqLoginImage;
    @ViewById(R.id.sina_login_image)
    ImageView sinaLoginImage;

    /**
     * Umeng entry point obtained in onCreate and used for app-install checks, OAuth verification
     * and profile fetches.
     */
    private UMShareAPI shareApi;

    /**
     * Values of Message.what that handleMessage dispatches on.
     */
    private static final int MSG_LOGIN_SUCCESS = 0;
    private static final int MSG_LOGIN_FAILURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setShowToolbar(false);
        super.onCreate(savedInstanceState);
        shareApi = UMShareAPI.get(this);
        // Config.dialog is static library state; onDestroy sets it back to null so the static
        // field does not keep holding a dialog built on this activity.
        Config.dialog = new LoadingDialog(this, false);
        setContentView(R.layout.page_login_small);
        initInputFields();
    }


    /**
     * Both watchers refresh the login button and show each field's clear icon while it has text;
     * onFocusChange hides the icon again when the field loses focus.
     */
    void initInputFields() {
        accountEdit.setOnFocusChangeListener(this);
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();

                if(accountEdit.getText() != null && !TextUtils.isEmpty(accountEdit.getText().toString())){
                    clearAccountButton.setVisibility(View.VISIBLE);
                } else {
                    clearAccountButton.setVisibility(View.GONE);
                }
            }
        });

        passwordEdit.setOnFocusChangeListener(this);
        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
                if(passwordEdit.getText() != null && !TextUtils.isEmpty(passwordEdit.getText().toString())){
                    clearPwdButton.setVisibility(View.VISIBLE);
                } else {
                    clearPwdButton.setVisibility(View.GONE);
                }
            }
        });

        titleText.setText(getResString(R.string.account_phone_login));

    }

    /**
     * Enabled only when both fields are non-empty as typed; whitespace-only input still enables
     * it, and validateInput then rejects it on submit.
     */
    private void updateLoginButton() {
        if (passwordEdit.getText().toString().equals("") || accountEdit.getText().toString().equals("")) {
            loginButton.setEnabled(false);
            loginButton.setBackgroundResource(R.drawable.common_circle_bg_main_color_no);
        } else {
            loginButton.setEnabled(true);
            loginButton.setBackgroundResource(R.drawable.common_circle_bg_main_color);
        }
    }

    @Override
    public void onBackPressed() {
        // GONE means the phone form is showing, so back returns to the selection panel instead of
        // closing the page.
        if (selectLoginLayout.getVisibility() == View.GONE) {
            showSelectLogin();
        } else {
            super.onBackPressed();
        }
    }

    @Click(R.id.top_login_back)
    void showSelectLogin() {
        selectLoginLayout.setVisibility(View.VISIBLE);
        SoftInputUtils.hideSoftInput(this);
    }

    @Click(R.id.login_mobile)
    void hideSelectLogin() {
        selectLoginLayout.setVisibility(View.GONE);
        SoftInputUtils.showSoftInput(this, accountEdit);
    }

    @Click(R.id.select_login_placeholder)
    void onPlaceholderClick() {

    }

    @Click(R.id.fast_register_btn)
    void onRegisterClick() {
        PageNavigator.openRegister(this);
    }


    @Click(R.id.login_btn)
    void submitLogin() {
        // The loading dialog appears only after the local checks pass; onLoginSuccess,
        // onLoginFailure or onStop dismisses it.
        if (validateInput()) {
            showLoading(false);
            requestLogin();
        }
    }

    /**
     * 微信登录。
     */
    @Click(R.id.weixin_login_image)
    void loginWeixin() {
        // Without the Weixin app installed, a toast is shown and no OAuth starts.
        if (shareApi.isInstall(this, SHARE_MEDIA.WEIXIN)) {
            loginWithPlatform(SHARE_MEDIA.WEIXIN);
        } else {
            showToast(getResString(R.string.login_weixin_fail));
        }
    }

    /**
     * 微博登录。
     */
    @Click(R.id.sina_login_image)
    void loginSina() {
        // Unlike Weixin and QQ, Sina login runs without an installed-app check.
        loginWithPlatform(SHARE_MEDIA.SINA);
    }

    /**
     * QQ登录。
     */
    @Click(R.id.qq_login_image)
    void loginQq() {
        if (shareApi.isInstall(this, SHARE_MEDIA.QQ)) {
            loginWithPlatform(SHARE_MEDIA.QQ);
        } else {
            showToast(getResString(R.string.login_qq_fail));
        }
    }

    @Click(R.id.clear_account_phone)
    void clearAccount() {
        accountEdit.setText("");
    }

    @Click(R.id.clear_pwd)
    void clearPassword() {
        passwordEdit.setText("");
    }

    @Click(R.id.forget_pwd_btn)
    void openResetPasswordPage() {
        PageNavigator.openVerifyPhone(this, PhoneVerifyActivity.TYPE_RESET_PWD, false);
    }

    /**
     * The password is sent through PasswordUtil.encrypt rather than as typed. Both callbacks only
     * post messages, and the UI work happens later in handleMessage.
     */
    private void requestLogin() {
        LoginApi loginApi = new LoginApi();
        loginApi.getRequest().setAccountName(accountEdit.getText().toString());
        loginApi.getRequest().setPassword(PasswordUtil.encrypt(passwordEdit.getText().toString()));
        loginApi.send(new ResponseCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                sendSuccess(info);
            }

            private void sendSuccess(UserInfo info) {
                Message msg = Message.obtain();
                msg.what = MSG_LOGIN_SUCCESS;
                // ARG_DEFAULT_LOGIN marks an account-password login, so onLoginSuccess routes it
                // to openIndexDetectBindWx.
                msg.arg1 = ARG_DEFAULT_LOGIN;
                msg.obj = info;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_LOGIN_FAILURE;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Unknown what values fall through, and every message is still passed on to the base
        // class.
        switch (msg.what) {
            case MSG_LOGIN_SUCCESS:
                onLoginSuccess(msg.obj, msg.arg1);
                break;

            case MSG_LOGIN_FAILURE:
                onLoginFailure(msg.obj);
                break;
        }
        return super.handleMessage(msg);
    }

    private void onLoginFailure(Object error) {
        dismissLoading();
        // No error is shown once the activity is finishing, for example after the user has already
        // left the page.
        if (!isFinishing()) {
            showServerError((Exception) error);
        }
    }

    private void onLoginSuccess(Object result, int loginType) {
        dismissLoading();
        // The next statement stores loginType (10 to 13, from the ARG constants) as the login-by
        // setting and applies it before any other step.
        UserInfo userInfo = ((UserInfo) result);
        ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getUserLoginBy().put(loginType)).apply();
        try {
            // The chat login uses the uid as a string and the hx password. Its callback only marks
            // the chat app as initialised on success, and the steps below run without waiting for
            // it. An IllegalArgumentException from the call is logged and login carries on.
            EMChatManager.getInstance().login(String.valueOf(userInfo.getUid()), userInfo.getHxPwd(), new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    EMChat.getInstance().setAppInited();
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {

                }
            });
        } catch (IllegalArgumentException e) {
            Logger.error("login hx error:" + e.getMessage());
        }
        // The user is marked online before AvatarLoader.saveUserInfo persists it.
        userInfo.setIsOnline(1);
        AvatarLoader.saveUserInfo(userInfo);
        // A register state of 0 posts a RegisterNeededEvent.
        if (userInfo.getRegisterState() == 0) {
            EventBus.getDefault().post(new RegisterNeededEvent());
        }
        // The page finishes first. A Weixin login then opens the home index, and every other type,
        // including 0 from an unmapped platform, opens openIndexDetectBindWx with true.
        finish();
        if (loginType == AccountLoginPage.ARG_WEIXIN_LOGIN) {
            PageNavigator.openIndexHome(this);
        } else {
            PageNavigator.openIndexDetectBindWx(this, true);
        }
    }

    /**
     * Checks run in order and stop at the first failure, which gets an error and focus: empty
     * account, then empty password (both judged after trim), then a password length outside 6 to
     * 18 inclusive on the untrimmed text. For example, "abc12" (5 characters) fails the range
     * check and "abc123" passes.
     */
    private boolean validateInput() {
        boolean isValidate = false;
        if (TextUtils.isEmpty(accountEdit.getText().toString().trim())) {
            accountEdit.setError(getResText(R.string.error_account_null));
            accountEdit.requestFocus();
        } else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
            passwordEdit.setError(getResText(R.string.error_password_null));
            passwordEdit.requestFocus();
        } else if (passwordEdit.getText().toString().length() > 18 || passwordEdit.getText().toString().length() < 6) {
            passwordEdit.setError(getResText(R.string.error_pwd_range));
            passwordEdit.requestFocus();
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    /**
     * Revokes the stored Umeng authorization for the given platform; all three outcomes are only
     * logged.
     */
    private void setShareCallback(SHARE_MEDIA share_media) {
        shareApi.deleteOauth(this, share_media, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                Logger.debug("deleteOauth complete");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Logger.debug("deleteOauth error");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Logger.debug("delete oauth cancel");
            }
        });
    }

    public void loginWithPlatform(SHARE_MEDIA share_media) {
        // The loading dialog covers the OAuth step, and every callback dismisses it before the
        // next step starts.
        showLoadingWithFlags(false, true);
        shareApi.doOauthVerify(this, share_media, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA media, int i, Map<String, String> map) {
                dismissLoading();
                // Uses the outer share_media rather than the callback's media, and passes on the
                // "uid" entry of the OAuth map.
                loginThirdParty(share_media, map.get("uid"));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                dismissLoading();
                showToastResWithGravity(Toast.LENGTH_LONG, R.string.account_login_fail);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dismissLoading();
            }
        });
    }

    /**
     * third party login
     */
    public void loginThirdParty(SHARE_MEDIA share_media, final String uid) {
        // Fetches the platform profile map and sends it as the request's platform info, together
        // with AvatarLoader.platformName for that platform.
        shareApi.getPlatformInfo(this, share_media, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA resultPlatform, int i, Map<String, String> map) {
                if (map != null) {
                    // For QQ, the uid from the OAuth step is written into the profile map before
                    // it is sent.
                    if (resultPlatform == SHARE_MEDIA.QQ) {
                        map.put("uid", uid);
                    }
                    // A fresh loading dialog covers the server request; the handleMessage handlers
                    // dismiss it.
                    showLoadingWithFlags(false, true);
                    LoginByOtherApi loginByOtherApi = new LoginByOtherApi();
                    loginByOtherApi.getRequest().setPlatformInfo(map);
                    loginByOtherApi.getRequest().setPlatformName(AvatarLoader.platformName(resultPlatform));
                    loginByOtherApi.send(new ResponseCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo userInfo) {
                            sendSuccess(userInfo);
                        }

                        private void sendSuccess(UserInfo userInfo) {
                            Message msg = Message.obtain();
                            msg.what = MSG_LOGIN_SUCCESS;
                            // Maps the platform to its ARG code. Any other platform leaves arg1 at
                            // 0 from Message.obtain, which onLoginSuccess treats as a non-Weixin
                            // login.
                            switch (resultPlatform) {
                                case SINA:
                                    msg.arg1 = ARG_SINA_LOGIN;
                                    break;
                                case QQ:
                                    msg.arg1 = ARG_QQ_LOGIN;
                                    break;
                                case WEIXIN:
                                    msg.arg1 = ARG_WEIXIN_LOGIN;
                                    break;
                            }
                            msg.obj = userInfo;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Message msg = new Message();
                            msg.what = MSG_LOGIN_FAILURE;
                            msg.obj = e;
                            handler.sendMessage(msg);
                            Logger.debug("login by other request server error:" + e.getMessage());
                        }
                    });
                } else {
                    // A null profile map ends the flow with the same failure toast that onError
                    // shows.
                    showToastResWithGravity(Toast.LENGTH_LONG, R.string.account_login_fail);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                showToastResWithGravity(Toast.LENGTH_LONG, R.string.account_login_fail);
            }

            // Cancelling the profile fetch shows nothing and sends no request.
            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On a focus change, a clear icon is shown only if its field has gained focus and is
        // non-empty.
        if (v == accountEdit){
            if(hasFocus && accountEdit.getText() != null && !TextUtils.isEmpty(accountEdit.getText().toString())){
                clearAccountButton.setVisibility(View.VISIBLE);
            } else {
                clearAccountButton.setVisibility(View.GONE);
            }
        }

        if (v == passwordEdit){
            if(hasFocus && passwordEdit.getText() != null && !TextUtils.isEmpty(passwordEdit.getText().toString())){
                clearPwdButton.setVisibility(View.VISIBLE);
            } else {
                clearPwdButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the static dialog set in onCreate before the activity is torn down.
        Config.dialog = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed on stop so a loading dialog does not stay up when the page leaves the screen
        // mid-request, for example during platform OAuth.
        dismissLoading();
    }
}
