/*
 * Drives one phone-number form that serves four flows, chosen by the "type" argument: registering,
 * binding a phone, resetting a password and changing a password. initForPageType adapts the labels
 * and field states, and bindListeners connects text watchers to updateNextButton and to the look
 * of the get-code button. Tapping the get-code button validates the number, requests a
 * verification code and starts a one-second countdown on handler. Once a code send succeeds,
 * codeSent lets the next button enable. The next button validates the form and sends the request
 * for the current flow, whose callback posts a MSG_ code; handleMessage turns that code into
 * finishing, logging in with the new password, or showing the error.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.BindPhoneRequest;
import com.nortalix.djcars.remote.api.CheckVerificationCodeRequest;
import com.nortalix.djcars.remote.api.FindPwdRequest;
import com.nortalix.djcars.remote.api.GetUserBindInfoRequest;
import com.nortalix.djcars.remote.api.LoginApi;
import com.nortalix.djcars.remote.api.PhoneCodeRequest;
import com.nortalix.djcars.remote.api.RegisterRequest;
import com.nortalix.djcars.remote.pojo.LoginInfo;
import com.nortalix.djcars.remote.pojo.SendCodeResponse;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.PasswordUtil;
import com.nortalix.djcars.util.SoftInputUtils;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.Click;

/**
 * @Description: 验证手机
 */
@org.androidannotations.annotations.EActivity
public class PhoneVerifyActivity extends BaseActivity implements
        View.OnFocusChangeListener {

    /**
     * Message codes for request results: callbacks send them through handler with the exception or
     * UserInfo in obj, and handleMessage switches on them.
     */
    private static final int MSG_BIND_OK = 0;
    private static final int MSG_BIND_FAIL = 1;
    private static final int MSG_VERIFY_OK = 2;
    private static final int MSG_VERIFY_FAIL = 3;
    private static final int MSG_RESET_VERIFY_OK = 4;
    private static final int MSG_RESET_VERIFY_FAIL = 5;
    private static final int MSG_RESET_PWD_OK = 6;
    private static final int MSG_RESET_PWD_FAIL = 7;
    private static final int MSG_REGISTER_OK = 8;
    private static final int MSG_REGISTER_FAIL = 9;
    private static final int MSG_LOGIN_OK = 10;
    private static final int MSG_LOGIN_FAIL = 11;
    private static final int MSG_CHANGE_PWD_OK = 12;
    private static final int MSG_CHANGE_PWD_FAIL = 13;

    /**
     * Values of the "type" argument that select the flow; initForPageType, sendVerifyCode and
     * onNextClick each branch on them.
     */
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_BIND_PHONE = 2;
    /**
     * Request code matched in onActivityResult to pass a result on to this activity's caller.
     */
    public static final int REQUEST_CODE_EDIT = 100;
    public static final int TYPE_RESET_PWD = 3;
    public static final int TYPE_CHANGE_PWD = 4;

    @ViewById(R.id.new_phone_number_edit)
    EditText phoneEdit;

    @ViewById(R.id.verify_edit)
    EditText verifyEdit;

    @ViewById(R.id.verify_relative)
    LinearLayout verifyLayout;

    @ViewById(R.id.verify_click_text)
    TextView verifyClickText;

    @ViewById(R.id.pwd_layout)
    ViewGroup pwdLayout;

    @ViewById(R.id.pwd_edit)
    EditText pwdEdit;

    @ViewById(R.id.register_step_next_gray)
    TextView nextButton;

    @ViewById(R.id.top_title_for_login)
    TextView titleText;

    @ViewById(R.id.clear_account_phone)
    ImageView clearPhoneIcon;

    @ViewById(R.id.open_close_eye)
    ImageView eyeIcon;

    @ViewById(R.id.pricary_layout)
    LinearLayout policyLayout;

    @ViewById(R.id.pricary_tv)
    TextView policyText;

    @ViewById(R.id.bind_warn_tv)
    TextView bindWarnText;

    @ViewById(R.id.bind_phone_change_tv)
    TextView bindPhoneChangeText;

    @ViewById(R.id.bind_phone_change_ll)
    LinearLayout bindPhoneChangeLayout;

    /**
     * User loaded when the page is set up; in the bind flow the phone watcher compares its bound
     * phone with the typed number.
     */
    UserInfo userInfo;

    private int pageType;

    @ViewById(R.id.main_content_layout)
    LinearLayout mainContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setShowToolbar(false);
        super.onCreate(savedInstanceState);
        // The @ViewById fields are injected when the content view is set, so initForPageType and
        // showSoftInput, which both touch them, must come after this call.
        this.setContentView(R.layout.page_phone_verify);
        initForPageType();
        SoftInputUtils.showSoftInput(this, phoneEdit);
    }

    void initForPageType() {
        userInfo = MainApp.getInstance().getUserInfo();
        // A missing argument gives -1, which matches no case, as does any other unknown value; the
        // labels then stay as the layout defines them, but listeners are still bound below.
        this.pageType = getIntArg("type", -1);
        switch (pageType) {
            case TYPE_REGISTER:
                titleText.setText(getResString(R.string.account_register));
                nextButton.setText(getResString(R.string.control_complete));

                //同意隐私协议
                policyLayout.setVisibility(View.VISIBLE);
                policyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageNavigator.openWebApp(
                                PhoneVerifyActivity.this,
                                getResString(R.string.title_policy),
                                UriRegistry.getPageUrl(PhoneVerifyActivity.this, "policy"));
                    }
                });
                break;
            case TYPE_BIND_PHONE:
                titleText.setText(getResString(R.string.title_bing_phone));
                nextButton.setText(getResString(R.string.control_submit));
                // Binding reuses the password field with a different hint; updateNextButton does
                // not require it in this flow, though checkFormInput still rejects it when empty.
                pwdEdit.setHint(getResString(R.string.account_bind_phone_hint));
                break;
            case TYPE_RESET_PWD:
                titleText.setText(getResString(R.string.account_reset_pwd));
                nextButton.setText(getResString(R.string.account_reset_pwd));
                break;
            case TYPE_CHANGE_PWD:
                titleText.setText(getResString(R.string.title_setting_change_pwd));
                nextButton.setText(getResString(R.string.app_sure));

                //修改密码时只允许更改密码
                phoneEdit.setEnabled(false);
                // The field is disabled and its key listener removed, so the number cannot be
                // typed over; bindListeners adds no phone watcher for this type, so the field
                // stays fixed at the bound phone.
                phoneEdit.setKeyListener(null);
                phoneEdit.setText(MainApp.getInstance().getUserInfo().getBindPhone());
                phoneEdit.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color_gray_bd));
                clearPhoneIcon.setVisibility(View.GONE);

                // No phone watcher runs in this flow to arm the get-code button, so it is armed
                // here up front; sendVerifyCode sends the stored bound phone rather than this
                // field.
                verifyClickText.setTextColor(getResources().getColor(R.color.main_color));
                verifyClickText.setBackgroundResource(R.drawable.common_circle_bg_main_color_white_solid);
                verifyClickText.setClickable(true);
                verifyEdit.requestFocus();
                break;
        }
        // Listeners are attached after the prefill above, so setting the text does not fire a
        // watcher.
        bindListeners();
    }

    /**
     * 查询手机号的绑定信息，并据此显示提示
     */
    private void checkPhoneBound() {
        // Looks up bind information for the trimmed number in the phone field, then adjusts the
        // get-code button and the two bind notices from the result.
        GetUserBindInfoRequest getUserBindInfoRequest = new GetUserBindInfoRequest();
        getUserBindInfoRequest.getGetUserBindInfoParam()
                .setMobile(phoneEdit.getText().toString().trim());

        // Both callback paths switch to the UI thread with runOnUiThread before touching views.
        getUserBindInfoRequest.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                LoginInfo loginInfo = (LoginInfo) response;
                handleLoginInfo(loginInfo);
            }

            @Override
            public void onFailure(Exception exp) {
                // On failure the get-code button gets its active look back and becomes clickable,
                // so a code can still be requested.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        verifyClickText.setTextColor(getResources().getColor(R.color.main_color));
                        verifyClickText.setBackgroundResource(R.drawable.common_circle_bg_main_color_white_solid);
                        verifyClickText.setClickable(true);
                    }
                });
            }

            public void handleLoginInfo(final LoginInfo loginInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A successful lookup greys out the get-code button and then shows one of
                        // two notices: an isOnlyLogin of 1 shows bindWarnText, and any other value
                        // shows the change layout and stores the returned nickname as the tag of
                        // bindPhoneChangeText.
                        verifyClickText.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
                        verifyClickText.setBackgroundResource(R.drawable.common_circle_bg);
                        verifyClickText.setClickable(false);

                        if (loginInfo.getIsOnlyLogin() == 1) {
                            bindWarnText.setVisibility(View.VISIBLE);
                            bindPhoneChangeLayout.setVisibility(View.GONE);
                        } else {
                            bindPhoneChangeLayout.setVisibility(View.VISIBLE);
                            bindWarnText.setVisibility(View.GONE);
                            bindPhoneChangeText.setTag(loginInfo.getNickName());
                        }
                    }
                });
            }
        });
    }

    /**
     * Attaches watchers so that every edit to the phone, password or code field ends in
     * updateNextButton; the phone field also drives the clear icon and the get-code button, except
     * in the change-password flow, where it is locked.
     */
    void bindListeners() {
        //待编辑的手机号
        if (pageType != TYPE_CHANGE_PWD) {
            phoneEdit.setOnFocusChangeListener(this);
            phoneEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The clear icon follows only whether the field has text; onFocusChange
                    // applies the focus rule separately.
                    if (phoneEdit.getText() != null && !TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        clearPhoneIcon.setVisibility(View.VISIBLE);
                    } else {
                        clearPhoneIcon.setVisibility(View.GONE);
                    }
                    // Exactly 11 characters arms the get-code button; any other length, including
                    // the 12 to 15 that checkPhoneInput accepts, greys it out and hides both bind
                    // notices.
                    if (phoneEdit.getText() != null && phoneEdit.getText().toString().length() == 11) {
                        // In the bind flow, typing the number that is already bound only shows a
                        // toast and leaves the button as it was.
                        if (pageType == TYPE_BIND_PHONE && !TextUtils.isEmpty(userInfo.getBindPhone())
                                && userInfo.getBindPhone().equals(phoneEdit.getText().toString())) {
                            showToastById(R.string.phone_same_from_old);
                        } else if (countdownSeconds > 0 && countdownSeconds < 60) {
                            verifyClickText.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
                            verifyClickText.setBackgroundResource(R.drawable.common_circle_bg);
                            verifyClickText.setClickable(false);
                        } else {
                            verifyClickText.setTextColor(getResources().getColor(R.color.main_color));
                            verifyClickText.setBackgroundResource(R.drawable.common_circle_bg_main_color_white_solid);
                            verifyClickText.setClickable(true);
                        }
                    } else {
                        bindWarnText.setVisibility(View.GONE);
                        bindPhoneChangeLayout.setVisibility(View.GONE);
                        verifyClickText.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
                        verifyClickText.setBackgroundResource(R.drawable.common_circle_bg);
                        verifyClickText.setClickable(false);
                    }
                    updateNextButton();
                }
            });
        }

        //输入密码
        pwdEdit.setOnFocusChangeListener(this);
        // Password edits only feed updateNextButton.
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pwdEdit.getText() != null && !TextUtils.isEmpty(pwdEdit.getText().toString())) {
                }
                updateNextButton();
            }
        });

        //输入验证码
        verifyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
    }

    /**
     * 检查当前输入是否完整
     */
    void updateNextButton() {
        // Each early return leaves the button as it is, so this method only ever enables it. For
        // example, with phone, password and code all filled but no successful send yet, nothing
        // changes until handleSendCodeResponse sets codeSent and calls this again.
        if (phoneEdit.getText() == null || TextUtils.isEmpty(phoneEdit.getText().toString())) {
            return;
        }

        // The password may be empty only in the bind flow.
        if ((pwdEdit.getText() == null || TextUtils.isEmpty(pwdEdit.getText().toString()))
                && pageType != TYPE_BIND_PHONE) {
            return;
        }

        if (verifyEdit.getText() == null || TextUtils.isEmpty(verifyEdit.getText().toString())) {
            return;
        }

        // codeSent becomes true only after a successful code request, so typing a code before any
        // send does not enable the button.
        if (codeSent) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.drawable.common_circle_bg_main_color);
        }
    }

    @Click(R.id.clear_account_phone)
    void onClearPhoneClick() {
        // Clearing fires the phone watcher, which hides the icon and greys out the get-code
        // button.
        phoneEdit.setText("");
    }

    /**
     * True means the next tap reveals the password text; each tap flips it.
     */
    boolean passwordHidden = true;

    /**
     * 切换密码是否可见
     */
    @Click(R.id.open_close_eye)
    void onPasswordEyeClick() {
        // Revealing uses HideReturnsTransformationMethod and masking uses
        // PasswordTransformationMethod; the icon shows the state the field is now in.
        if (passwordHidden) {
            pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeIcon.setImageResource(R.drawable.ic_open_eye);
        } else {
            pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeIcon.setImageResource(R.drawable.ic_close_eye);
        }
        passwordHidden = !passwordHidden;
        // Puts the cursor back at the end of the text after the swap; this is skipped when the
        // field is empty.
        if (!TextUtils.isEmpty(pwdEdit.getText())) {
            pwdEdit.setSelection(pwdEdit.getText().length());
        }
    }

    /**
     * Seconds left before another code can be requested, with 60 as the idle value. onGetCodeClick
     * and the runnable each show the current value and then decrement it, so the label runs 60, 59
     * and so on down to 1 at one-second steps before the reset branch restores 60.
     */
    private int countdownSeconds = 60;

    /**
     * Reschedules itself every 1000 ms on handler while the count is positive. At 0 it restores
     * the label, colors and enabled state of the get-code button and re-enables the phone field.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds > 0) {
                // The post-decrement shows the value before counting down: with 5 left, the label
                // shows 5 and the next tick shows 4.
                verifyClickText.setText(getString(R.string.control_get_code_counter, countdownSeconds--) + "后再发");
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                countdownSeconds = 60;
                verifyClickText.setText(getResString(R.string.control_get_code));
                verifyClickText.setEnabled(true);
                phoneEdit.setEnabled(true);

                verifyClickText.setTextColor(getResources().getColor(R.color.main_color));
                verifyClickText.setBackgroundResource(R.drawable.common_circle_bg_main_color_white_solid);
            }
        }
    };

    /**
     * Set true by a successful code send and false by a failed one. The countdown reset does not
     * touch it, so after one successful send it stays true until a later send fails.
     */
    boolean codeSent = false;

    /**
     * 获取验证码
     */
    @Click(R.id.verify_click_text)
    void onGetCodeClick() {
        // The button is greyed out and disabled before the request goes out, so a second tap
        // during the countdown does not send again. The first label shows 60, and the runnable
        // takes over at 59 one second later.
        if (checkPhoneInput()) {
            verifyClickText.setBackgroundResource(R.drawable.common_circle_bg);
            verifyClickText.setTextColor(getResources().getColor(R.color.text_color_gray_bd));
            verifyClickText.setEnabled(false);
            verifyClickText.setText(getString(R.string.control_get_code_counter, countdownSeconds--) + "后再发");
            sendVerifyCode();
            handler.postDelayed(countdownRunnable, 1000);
        }
    }

    /**
     * 底部下一步按键，根据不同的模式调用不同的接口
     * 注册时，输入手机号，密码和验证码
     * 重置密码时，输入手机号，密码和验证码
     * 修改密码时，输入密码和验证码
     */
    @Click(R.id.register_step_next_gray)
    void onNextClick() {
        // checkFormInput shows the field errors itself, so a failed check just returns. Each flow
        // shows the loading indicator before its request, and the result arrives later through
        // handleMessage.
        if (checkFormInput()) {
            // A pageType that matches no case passes validation and sends nothing.
            switch (pageType) {
                case TYPE_REGISTER:
                    showLoading(false);
                    register();
                    break;
                case TYPE_BIND_PHONE:
                    showLoading(false);
                    bindPhone();
                    break;
                case TYPE_RESET_PWD:
                    showLoading(false);
                    resetPassword();
                    break;
                case TYPE_CHANGE_PWD:
                    showLoading(false);
                    changePassword();
                    break;
            }
        }
    }

    private void sendVerifyCode() {
        PhoneCodeRequest request = new PhoneCodeRequest();
        request.getTypedParam().setMobile(phoneEdit.getText().toString().trim());
        // The type value sent with the code request depends on the flow: 1 for register, 2 for
        // bind, and 3 for both reset and change password.
        switch (pageType) {
            case TYPE_REGISTER:
                request.getTypedParam().setType(1);
                break;
            case TYPE_BIND_PHONE:
                request.getTypedParam().setType(2);
                break;
            case TYPE_RESET_PWD:
                request.getTypedParam().setType(3);
                break;
            case TYPE_CHANGE_PWD:
                // For change password, the mobile set above is replaced by the stored bound phone.
                request.getTypedParam().setMobile(MainApp.getInstance().getUserInfo().getBindPhone());
                request.getTypedParam().setType(3);
                break;
        }
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                SendCodeResponse resp = (SendCodeResponse) response;
                handleSendCodeResponse(resp);
            }

            public void handleSendCodeResponse(SendCodeResponse resp) {
                Logger.debug("send code complete.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the UI thread together with the refresh, so the next button can
                        // enable as soon as the code is sent if the other fields are already
                        // filled.
                        codeSent = true;
                        updateNextButton();
                    }
                });
            }

            @Override
            public void onFailure(final Exception exp) {
                Logger.error("send code error:" + exp.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //返回执行更新
                        showServerError(exp);
                        // A failed send undoes the countdown: codeSent goes false, the label and
                        // button are restored, countdownSeconds returns to 60, and the pending
                        // tick is removed so it cannot run again.
                        codeSent = false;
                        phoneEdit.setEnabled(true);
                        verifyClickText.setEnabled(true);
                        countdownSeconds = 60;
                        verifyClickText.setTextColor(getResources().getColor(R.color.main_color));
                        verifyClickText.setBackgroundResource(R.drawable.common_circle_bg_main_color_white_solid);
                        verifyClickText.setText(getResString(R.string.control_get_code));
                        handler.removeCallbacks(countdownRunnable);
                    }
                });
            }
        });
    }

    /**
     * 重置密码
     */
    private void resetPassword() {
        // Sends the trimmed phone, the code and the encrypted password. Success posts
        // MSG_RESET_PWD_OK with the returned UserInfo, and failure posts MSG_RESET_PWD_FAIL with
        // the exception.
        FindPwdRequest request = new FindPwdRequest();
        // Trimmed before encrypting, the same way loginWithNewPassword trims, so the automatic login after a
        // reset sends the same password.
        request.getTypedParam().setPwdEncrypt(PasswordUtil.encrypt(pwdEdit.getText().toString().trim()));
        request.getTypedParam().setMobile(phoneEdit.getText().toString().trim());
        request.getTypedParam().setVerificationCode(verifyEdit.getText().toString().trim());
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                UserInfo info = (UserInfo) response;
                handleUserInfo(info);
            }

            @Override
            public void onFailure(Exception exp) {
                Message message = Message.obtain();
                message.what = MSG_RESET_PWD_FAIL;
                message.obj = exp;
                handler.sendMessage(message);
            }

            public void handleUserInfo(UserInfo userInfo) {
                Message message = Message.obtain();
                message.what = MSG_RESET_PWD_OK;
                message.obj = userInfo;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 修改密码
     */
    private void changePassword() {
        // Uses the same request type as resetPassword, but takes the mobile from the stored bound
        // phone instead of the locked field; the result comes back as MSG_CHANGE_PWD_OK or
        // MSG_CHANGE_PWD_FAIL.
        FindPwdRequest request = new FindPwdRequest();
        request.getTypedParam().setPwdEncrypt(PasswordUtil.encrypt(pwdEdit.getText().toString().trim()));
        request.getTypedParam().setMobile(MainApp.getInstance().getUserInfo().getBindPhone());
        request.getTypedParam().setVerificationCode(verifyEdit.getText().toString().trim());
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                UserInfo info = (UserInfo) response;
                handleUserInfo(info);
            }

            @Override
            public void onFailure(Exception exp) {
                Message message = Message.obtain();
                message.what = MSG_CHANGE_PWD_FAIL;
                message.obj = exp;
                handler.sendMessage(message);
            }

            public void handleUserInfo(UserInfo userInfo) {
                Message message = Message.obtain();
                message.what = MSG_CHANGE_PWD_OK;
                message.obj = userInfo;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Runs after a successful register or reset, reusing the phone and password still in the form
     * as account name and encrypted password. The outcome comes back as MSG_LOGIN_OK with the
     * UserInfo, or as MSG_LOGIN_FAIL.
     */
    private void loginWithNewPassword() {
        //调用接口LoginApi请求服务器登录
        LoginApi loginRequest = new LoginApi();
        loginRequest.getRequest().setAccountName(phoneEdit.getText().toString().trim());
        loginRequest.getRequest().setPassword(PasswordUtil.encrypt(pwdEdit.getText().toString().trim()));
        loginRequest.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                UserInfo info = (UserInfo) response;
                handleUserInfo(info);
            }

            @Override
            public void onFailure(Exception exp) {
                Message message = Message.obtain();
                message.what = MSG_LOGIN_FAIL;
                message.obj = exp;
                handler.sendMessage(message);
            }

            public void handleUserInfo(UserInfo userInfo) {
                Message message = Message.obtain();
                message.what = MSG_LOGIN_OK;
                message.obj = userInfo;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 向服务器验证验证码是否正确
     */
    private void verifyBindCode() {
        // Checks the code on its own, without binding; success posts MSG_VERIFY_OK and failure
        // posts MSG_VERIFY_FAIL with the exception.
        CheckVerificationCodeRequest request = new CheckVerificationCodeRequest();
        request.getCheckVerificationCodeParam().setMobile(phoneEdit.getText().toString().trim());
        request.getCheckVerificationCodeParam().setVerificationCode(verifyEdit.getText().toString().trim());
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Message message = Message.obtain();
                message.what = MSG_VERIFY_OK;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception exp) {
                Message message = Message.obtain();
                message.what = MSG_VERIFY_FAIL;
                message.obj = exp;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 向服务器验证验证码是否正确
     */
    private void verifyResetCode() {
        // Sends the same check as verifyBindCode and differs only in what it posts:
        // MSG_RESET_VERIFY_OK or MSG_RESET_VERIFY_FAIL.
        CheckVerificationCodeRequest request = new CheckVerificationCodeRequest();
        request.getCheckVerificationCodeParam().setMobile(phoneEdit.getText().toString().trim());
        request.getCheckVerificationCodeParam().setVerificationCode(verifyEdit.getText().toString().trim());
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Message message = Message.obtain();
                message.what = MSG_RESET_VERIFY_OK;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception exp) {
                Message message = Message.obtain();
                message.what = MSG_RESET_VERIFY_FAIL;
                message.obj = exp;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 调用服务器接口，提交手机号，验证码和密码字段
     */
    private void bindPhone() {
        BindPhoneRequest request = new BindPhoneRequest();
        request.getTypedParam().setMobile(phoneEdit.getText().toString().trim());
        request.getTypedParam().setVerificationCode(verifyEdit.getText().toString().trim());
        // The password is encrypted as typed, without trimming; updateNextButton lets it be empty
        // in this flow, but checkFormInput requires 6 to 18 characters.
        request.getTypedParam().setPassword(PasswordUtil.encrypt(pwdEdit.getText().toString()));
        // Success carries no payload; handleMessage reads the bound number from the field again.
        request.send(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                Message message = Message.obtain();
                message.what = MSG_BIND_OK;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception exp) {
                Message message = Message.obtain();
                message.what = MSG_BIND_FAIL;
                message.obj = exp;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 注册
     */
    private void register() {
        // Exceptions thrown while building or sending the request are logged here and not passed
        // on to onNextClick.
        try {
            RegisterRequest request = new RegisterRequest();
            request.getTypedParam().setAccountName(phoneEdit.getText().toString().trim());
            request.getTypedParam().setPwdEncrypt(PasswordUtil.encrypt(pwdEdit.getText().toString().trim()));
            // The verification code is sent as typed, without trimming.
            request.getTypedParam().setVerificationCode(verifyEdit.getText().toString());
            request.getTypedParam().setRegisterState(1);
            request.send(new ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    UserInfo info = (UserInfo) result;
                    handleUserInfo(info);
                }

                @Override
                public void onFailure(Exception exp) {
                    Message message = Message.obtain();
                    message.what = MSG_REGISTER_FAIL;
                    message.obj = exp;
                    handler.sendMessage(message);
                }

                public void handleUserInfo(UserInfo user) {
                    Message message = Message.obtain();
                    message.what = MSG_REGISTER_OK;
                    message.obj = user;
                    handler.sendMessage(message);
                }
            });

        } catch (Exception ex) {
            Logger.error("error when sendRegisterUserInfoRequest :" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Handles the UI side of every request result that arrives as a message, and returns false
        // in every case.
        switch (msg.what) {
            case MSG_BIND_OK:
                //绑定手机号成功，保存手机号到本地
                dismissLoading();
                // The new number is saved locally only when a user is loaded. The caller receives
                // EDIT_PHONE_CODE as edit_type, with edit_content falling back to the field text
                // when no user is loaded.
                UserInfo info = MainApp.getInstance().getUserInfo();
                if (info != null) {
                    info.setBindPhone(phoneEdit.getText().toString().trim());
                    AvatarLoader.saveUserInfo(info);
                }
                SoftInputUtils.hideSoftInputIfActive(this);

                Intent intent = new Intent();
                intent.putExtra("edit_type", EditInfoActivity.EDIT_PHONE_CODE);
                intent.putExtra("edit_content",
                        info != null ? info.getBindPhone() : phoneEdit.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
                break;

            case MSG_BIND_FAIL:
                dismissLoading();
                showServerError((Exception) msg.obj);
                break;

            case MSG_REGISTER_FAIL:
                dismissLoading();
                showServerError((Exception) msg.obj);
                break;

            case MSG_REGISTER_OK:
                //注册成功，直接登录
                dismissLoading();
                // Loading is dismissed before the automatic login, so the login request runs
                // without the indicator; the reset branch below keeps it up instead.
                loginWithNewPassword();
                break;

            case MSG_RESET_PWD_OK:
                //重置密码成功，直接登录
                showToastResWithGravity(0, R.string.account_reset_pwd_success);
                // Loading stays visible from the reset request through the login that follows;
                // onLoginSuccess or the login failure branch dismisses it.
                loginWithNewPassword();
                break;

            case MSG_RESET_PWD_FAIL:
                dismissLoading();
                showServerError((Exception) msg.obj);
                break;

            case MSG_CHANGE_PWD_OK:
                //修改密码成功
                showToastResWithGravity(0, R.string.account_change_pwd_success);
                // Change password returns RESULT_OK with no data and finishes without logging in
                // again.
                setResult(RESULT_OK);
                finish();
                break;

            case MSG_CHANGE_PWD_FAIL:
                dismissLoading();
                showServerError((Exception) msg.obj);
                break;


            case MSG_LOGIN_OK:
                // msg.obj is the UserInfo returned to loginWithNewPassword.
                onLoginSuccess(msg.obj);
                break;

            case MSG_LOGIN_FAIL:
                dismissLoading();
                // A failed automatic login opens the login page instead of showing the error.
                PageNavigator.openLogin(this, false);
                break;
        }
        return false;
    }

    /**
     * Dismisses loading, then shows the error only while the activity is not finishing; the error
     * is cast to Exception.
     */
    private void handleError(Object error) {
        dismissLoading();
        if (!this.isFinishing()) {
            showServerError((Exception) error);
        }
    }

    /**
     * Starts the chat login with the user id as a string and the user's chat password, without
     * waiting for or reacting to its outcome. The user is then marked online, saved and sent to
     * the home page straight away.
     */
    private void onLoginSuccess(Object result) {
        dismissLoading();
        UserInfo info = (UserInfo) result;
        EMChatManager.getInstance().login(String.valueOf(info.getUid()), info.getHxPwd(), new EMCallBack() {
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
        info.setIsOnline(1);
        AvatarLoader.saveUserInfo(info);
        PageNavigator.openIndexHome(this);
    }

    /**
     * Returns true only for a value that is 11 to 15 characters long after trimming and contains
     * only digits; each failing case reports through a field error or a toast. For example, a
     * 10-character entry gets error_phone_not_match and focus.
     */
    private boolean checkPhoneInput() {
        boolean result = false;
        if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
            phoneEdit.setError(getResText(R.string.error_phone_null));
            phoneEdit.requestFocus();
            // invalid phone number input.
        } else if (phoneEdit.getText().toString().trim().length() > 15
                || phoneEdit.getText().toString().trim().length() < 11) {
            phoneEdit.setError(getResText(R.string.error_phone_not_match));
            phoneEdit.requestFocus();
            // invalid phone number input.
        } else if (!TextUtils.isDigitsOnly(phoneEdit.getText().toString())) {
            // This branch is reached only when the trimmed length is valid; isDigitsOnly tests the
            // untrimmed text, so surrounding spaces end up here with a toast instead of a field
            // error.
            showToast(getString(R.string.invalid_phone_number));
        } else {
            result = true;
        }
        return result;
    }


    /**
     * The phone result is computed first but returned only at the end, so password and code errors
     * still show when the phone is invalid; the first failing password or code check returns false
     * at once. The password must be non-empty after trimming and 6 to 18 characters untrimmed, and
     * the code non-empty after trimming and at least 4 characters. For example, a 5-character
     * password sets error_pwd_range and stops before the code is checked.
     */
    private boolean checkFormInput() {
        boolean result = checkPhoneInput();
        if (pwdEdit.getText() != null) {
            if (TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
                pwdEdit.setError(getResText(R.string.error_password_null));
                pwdEdit.requestFocus();
                return false;
            } else if (pwdEdit.getText().toString().length() > 18
                    || pwdEdit.getText().toString().length() < 6) {
                pwdEdit.setError(getResText(R.string.error_pwd_range));
                pwdEdit.requestFocus();
                return false;
            }
        }
        if (verifyEdit.getText() != null) {
            if (TextUtils.isEmpty(verifyEdit.getText().toString().trim())) {
                verifyEdit.setError(getResText(R.string.account_verify_code_null));
                verifyEdit.requestFocus();
                return false;
            } else if (verifyEdit.getText().toString().length() < 4) {
                verifyEdit
                        .setError(getResText(R.string.account_verify_code_count));
                verifyEdit.requestFocus();
                return false;
            }
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus changes on the phone field are acted on: the clear icon appears when the
        // field gains focus with text and hides when it loses focus. pwdEdit also reports here but
        // changes nothing.
        if (v == phoneEdit) {
            if (hasFocus && phoneEdit.getText() != null && !TextUtils.isEmpty(phoneEdit.getText().toString())) {
                clearPhoneIcon.setVisibility(View.VISIBLE);
            } else {
                clearPhoneIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for REQUEST_CODE_EDIT is passed on unchanged to this activity's caller, and the
        // activity then finishes; other results are ignored.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

}
