/*
 * Phone verification screen serving two flows, chosen by the EXTRA_AUTH_TYPE intent extra: signing
 * in with an account name plus SMS code (TYPE_CODE, the default) or binding a phone number to the
 * current user (TYPE_PHONE). onCreate reads the type before initViews and bindListeners, because
 * the title and the agreement line's visibility both depend on it. Text watchers on the phone and
 * code fields enable the send and login buttons only while the input is acceptable. Sending a code
 * uses a request type that follows authType, and success starts a 60-second ResendTimer that locks
 * the phone field until it ends. Login then sends either the bind request or the account login
 * request with the typed code.
 */
package com.nortalix.djcars.ui.page;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.persis.event.UserInfoEvent;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.ApiRequest.SimpleResponseCallback;
import com.nortalix.djcars.remote.pojo.SendCodeResponse;
import com.nortalix.djcars.remote.api.BindPhoneRequest;
import com.nortalix.djcars.remote.request.LoginByAccountRequest;
import com.nortalix.djcars.remote.api.PhoneCodeRequest;
import com.nortalix.djcars.ui.page.base.BasePage;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.PhoneValidator;
import com.nortalix.djcars.util.AvatarLoader;

import de.greenrobot.event.EventBus;

public class AuthPhonePage extends BasePage implements View.OnClickListener {

    /**
     * Callers put TYPE_CODE or TYPE_PHONE under this key; when the extra is missing, onCreate
     * falls back to TYPE_CODE.
     */
    public static final String EXTRA_AUTH_TYPE = "key_auth_phone";
    public static final int TYPE_CODE = 0;
    public static final int TYPE_PHONE = 1;

    //登陆方式
    private int authType = TYPE_CODE;
    //发送验证码相关
    private TextView sendCodeButton;
    private TextView loginButton;
    private TextView agreementText;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private ImageView clearPhoneButton;
    /**
     * Created on the first successful code request and reused afterwards, so each later countdown
     * calls start() again on the same CountDownTimer.
     */
    private ResendTimer resendTimer;

    /**
     * Both action buttons start disabled, and only the text watchers and updateLoginButton enable
     * them. This must run after authType is set, because the agreement line is hidden for the
     * binding flow.
     */
    private void initViews() {
        sendCodeButton = (TextView) findViewById(R.id.tv_send);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        clearPhoneButton = (ImageView) findViewById(R.id.iv_clear);
        smsCodeInput = (EditText) findViewById(R.id.et_sms_code);
        loginButton = (TextView) findViewById(R.id.tv_login);
        agreementText = (TextView) findViewById(R.id.tv_agree);

        sendCodeButton.setEnabled(false);
        loginButton.setEnabled(false);

        if (authType == AuthPhonePage.TYPE_PHONE) {
            agreementText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_phone);

        // Read before initViews so the title and the agreement visibility match the chosen flow.
        authType = getIntent().getIntExtra(AuthPhonePage.EXTRA_AUTH_TYPE, TYPE_CODE);
        titleText.setText(getString(authType == TYPE_CODE ?
                R.string.auth_phone_title_code : R.string.auth_phone_title_phone));

        initViews();
        bindListeners();
    }

    /**
     * Expects initViews to have run, since every view field is dereferenced here; it routes clicks
     * to onClick, turns part of the privacy text into a link, and installs the watchers that drive
     * button state.
     */
    private void bindListeners() {
        clearPhoneButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        //隐私政策链接
        SpannableString ss = new SpannableString(getString(R.string.auth_phone_privacy));
        // Only characters from index 8 up to, but not including, 17 become the clickable
        // PolicySpan, so the range has to fit the privacy string; setSpan throws
        // IndexOutOfBoundsException if the string is shorter than 17 characters.
        ss.setSpan(new PolicySpan(this), 8, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(ss);
        // LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
        // highlight removes the pressed-color block drawn over the link.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(Color.TRANSPARENT);

        phoneInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                //设置删除图标
                clearPhoneButton.setVisibility(TextUtils.isEmpty(phoneInput.getText()) ? View.GONE : View.VISIBLE);

                //手机合法性检查
                if (PhoneValidator.isValid(phoneInput.getText().toString().trim())) {
                    // A trimmed number that PhoneValidator accepts gets the main color and enables
                    // sending; any other input greys the button and disables it, so a code is only
                    // offered for an accepted number.
                    sendCodeButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.main_color));
                    sendCodeButton.setEnabled(true);
                } else {
                    sendCodeButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_b6b6b6));
                    sendCodeButton.setEnabled(false);
                }

                // The login state also depends on the phone number, so it is re-checked here as
                // well as in the code watcher.
                updateLoginButton();
            }
        });

        smsCodeInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updateLoginButton();
            }
        });

        //延迟弹出软键盘
        phoneInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread about 200 ms after bindListeners returns, giving the new
                // content time to attach before the keyboard is requested for the phone field.
                SoftInputUtils.showSoftInput(activity, phoneInput);
            }
        }, 200);
    }

    /**
     * 更新登陆按钮状态
     */
    private void updateLoginButton() {
        // Login is allowed only when the trimmed phone passes PhoneValidator and the code field is
        // non-empty. The code's length is not checked, so a single typed digit already enables the
        // button.
        if (PhoneValidator.isValid(phoneInput.getText().toString().trim())
                && !TextUtils.isEmpty(smsCodeInput.getText())) {
            loginButton.setBackgroundResource(R.drawable.bg_auth_phone_login_enable);
            loginButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            loginButton.setEnabled(true);
        } else {
            loginButton.setBackgroundResource(R.drawable.bg_auth_phone_login_unable);
            loginButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.color_808080));
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Taps on the agreement text match no case here; its link is handled by PolicySpan through
        // LinkMovementMethod.
        switch (view.getId()) {
            case R.id.iv_clear:
                clearPhoneInput();
                break;
            case R.id.tv_send:
                onSendCodeClicked();
                break;
            case R.id.tv_login:
                onLoginClicked();
                break;
        }
    }

    /**
     * 点击发送验证码
     */
    private void onSendCodeClicked() {
        // Clearing the code fires the code watcher, so login stays disabled until the new code is
        // typed.
        smsCodeInput.setText("");
        requestSmsCode();
    }

    /**
     * 登陆
     */
    private void onLoginClicked() {
        // The code is passed as typed, without trimming, unlike the phone number.
        String code = smsCodeInput.getText().toString();
        if (authType == TYPE_CODE) {
            loginWithAccount(code);
        } else if (authType == TYPE_PHONE) {
            loginWithPhone(code);
        }
    }

    /**
     * 绑定手机
     */
    private void loginWithPhone(String code) {
        showLoading(true);
        BindPhoneRequest bindPhoneRequest = new BindPhoneRequest();
        bindPhoneRequest.getParams().setMobile(phoneInput.getText().toString().trim());
        bindPhoneRequest.getParams().setVerificationCode(code);
        bindPhoneRequest.send(new SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                ///local store
                hideLoading();
                // On success the UserInfo cached in MainApp is marked as bound to the trimmed
                // number and persisted through AvatarLoader.saveUserInfo before the page closes.
                UserInfo userInfo = MainApp.getInstance().getUserInfo();
                userInfo.setBindPhone(phoneInput.getText().toString().trim());
                userInfo.setIsBindPhone(1);
                AvatarLoader.saveUserInfo(userInfo);
                finish();
            }

            @Override
            public void onRequestFailure(Exception exception) {
                // On failure the page stays open with both inputs intact, so the user can retry.
                hideLoading();
                showError(exception);
            }
        });
    }

    /**
     * 账号登陆
     */
    private void loginWithAccount(String code) {
        showLoading(true);
        LoginByAccountRequest loginRequest = new LoginByAccountRequest();
        loginRequest.getParams().setAccountName(phoneInput.getText().toString().trim());
        loginRequest.getParams().setVerificationCode(code);
        loginRequest.send(new SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                // The success payload is cast straight to UserInfo; handleLogin posts it as a
                // UserInfoEvent for EventBus subscribers, then hides the loading view and closes
                // the page.
                UserInfo userInfo = (UserInfo) data;
                handleLogin(userInfo);
            }

            public void handleLogin(UserInfo data) {
                EventBus.getDefault().post(new UserInfoEvent(data));
                hideLoading();
                finish();
            }

            @Override
            public void onRequestFailure(Exception exception) {
                hideLoading();
                showError(exception);
            }
        });
    }

    /**
     * 重新获取验证码
     */
    private void requestSmsCode() {
        // Sends the trimmed mobile number with a type chosen by authType. Success starts the
        // countdown; failure only hides the loading view and shows the error, which leaves the
        // send button usable.
        showLoading(true);
        PhoneCodeRequest smsCodeRequest = new PhoneCodeRequest();
        smsCodeRequest.getParams().setMobile(phoneInput.getText().toString().trim());
        if (authType == TYPE_CODE) {
            smsCodeRequest.getParams().setType(5);  //账号登陆发送验证码
        } else if (authType == TYPE_PHONE) {
            smsCodeRequest.getParams().setType(2);  //绑定手机发送验证码
        }

        smsCodeRequest.send(new SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                // The response is cast to SendCodeResponse, but handleSendCode reads none of its
                // fields; only success matters.
                handleSendCode((SendCodeResponse) result);
            }

            public void handleSendCode(SendCodeResponse data) {
                hideLoading();
                startResendCountdown();
            }

            @Override
            public void onRequestFailure(Exception exception) {
                hideLoading();
                showError(exception);
            }
        });
    }

    /**
     * Setting empty text fires the phone watcher, which also disables the send and login buttons.
     */
    private void clearPhoneInput() {
        phoneInput.setText("");
        clearPhoneButton.setVisibility(View.GONE);
    }

    /**
     * 开始倒计时
     */
    private void startResendCountdown() {
        // setClickable(false) blocks taps while the enabled state stays unchanged. The phone field
        // and the clear icon are locked so the number cannot change during the wait. The label
        // uses the same 60000 and 1000 values as the timer, so a change to one needs the same
        // change to the other.
        if (resendTimer == null) {
            resendTimer = new ResendTimer(60000, 1000);
        }
        sendCodeButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.color_b6b6b6));
        sendCodeButton.setClickable(false);
        sendCodeButton.setText(60000 / 1000 + "s再发");
        phoneInput.setEnabled(false);
        clearPhoneButton.setEnabled(false);
        resendTimer.start();
    }

    @Override
    public void onBackPressed() {
        // The soft keyboard is hidden after the default back handling has run.
        super.onBackPressed();
        SoftInputUtils.hideSoftInput(activity);
    }

    /**
     * 用于验证码发送后的重发时间计时
     */
    private class ResendTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors the remaining time: 59400 ms left shows as 59s.
            sendCodeButton.setText(millisUntilFinished / 1000 + "s再发");
        }

        @Override
        public void onFinish() {
            // Makes the send button tappable again with the resend label and unlocks the phone
            // input. PhoneValidator is not re-run, because the number could not change while the
            // field was locked.
            sendCodeButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.main_color));
            sendCodeButton.setClickable(true);
            sendCodeButton.setText(R.string.auth_phone_resend_code);
            phoneInput.setEnabled(true);
            clearPhoneButton.setEnabled(true);
        }
    }

    /**
     * 隐私声明文字点击
     */
    private class PolicySpan extends ClickableSpan {

        /**
         * Used only to resolve the link color in updateDrawState; the page passes itself in.
         */
        private Context context;

        public PolicySpan(Context context) {
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Paints the link in the main color without an underline, overriding the default link
            // style applied by super.
            ds.setColor(ContextCompat.getColor(context, R.color.main_color));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Opens the policy page with a URL built from the "policy" page entry in UriRegistry
            // plus the fixed suffix appended here.
            PageNavigator.open(
                    AuthPhonePage.this,
                    getString(R.string.title_policy),
                    UriRegistry.getPageUrl(AuthPhonePage.this, "policy") + "29");
        }
    }
}
