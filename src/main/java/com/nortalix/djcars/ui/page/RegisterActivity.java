/*
 * Registration form in which the user enters an 11-digit phone number, requests an SMS code, and
 * types that code and a password. The next menu item checks all three fields and passes them to
 * PageNavigator.openBindWx. The get-code button runs a 60-second countdown driven by
 * countdownRunnable on the inherited handler. The phone watcher keeps the button disabled while
 * that countdown runs or while the number is not 11 characters. The code the server returns is
 * kept in verificationCode, and the typed code must equal it.
 */
package com.nortalix.djcars.ui.page;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.remote.api.PhoneCodeRequest;
import com.nortalix.djcars.remote.pojo.SendCodeResponse;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@OptionsMenu(R.menu.menu_next)
@EActivity(R.layout.page_register)
public class RegisterActivity extends BaseActivity {
    /**
     * Guards initViews so the span, the watcher and the soft-input call are set up only once, even
     * if the method runs again.
     */
    private boolean initialized;

    @ViewById(R.id.register_clause_tv)
    TextView clauseTv;
    @ViewById(R.id.phone_et)
    EditText phoneEt;
    @ViewById(R.id.get_code_tv)
    TextView getCodeTv;
    @ViewById(R.id.clear_phone_iv)
    ImageView clearPhoneIv;
    @ViewById(R.id.verification_code_et)
    EditText verificationCodeEt;
    @ViewById(R.id.pwd_et)
    EditText pwdEt;
    @ViewById(R.id.eye_iv)
    ImageView eyeIv;

    /**
     * 验证码倒计时秒数
     */
    private int countdownSeconds = 60;
    /**
     * Whether the phone number allows requesting a code; the phone watcher keeps it current, and
     * the countdown reads it when it ends to decide whether to re-enable the button.
     */
    private boolean codeButtonEnabled;
    /**
     * Code from the server's send-code response; the next action requires the typed code to equal
     * it.
     */
    private String verificationCode;

    @AfterViews
    void initViews() {
        if (!initialized) {
            titleView.setText(getResString(R.string.title_register));
            // The soft keyboard opens for the phone field after a 200 ms delay.
            phoneEt.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SoftInputUtils.showSoftInput2(RegisterActivity.this,phoneEt);
                }
            },200);
            final SpannableString spannableString = new SpannableString(getResString(R.string.account_register_clause));
            // The clickable part is blue and not underlined; it runs from the first “ character to
            // the end of the clause and opens the policy page, whose URL is the "policy" page URL
            // with "29" appended.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 跳转至政策详情页
                    PageNavigator.openWebApp(RegisterActivity.this, getResString(R.string.title_policy),
                            UriRegistry.getPageUrl(RegisterActivity.this, "policy") + "29");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.text_color_blue_da));
                    ds.setUnderlineText(false);
                }
            }, spannableString.toString().indexOf("“"), spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            clauseTv.setText(spannableString);
            // LinkMovementMethod is what makes the ClickableSpan respond to taps.
            clauseTv.setMovementMethod(LinkMovementMethod.getInstance());
            phoneEt.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.length() == 0) {
                        clearPhoneIv.setVisibility(View.GONE);
                    } else {
                        clearPhoneIv.setVisibility(View.VISIBLE);
                    }

                    // The button is enabled only for an 11-character number while no countdown
                    // runs; a countdown counts as running while countdownSeconds is between 1 and
                    // 59, since 60 is its idle value.
                    if (TextUtils.isEmpty(phoneEt.getText()) || phoneEt.getText().toString().length() != 11) {
                        codeButtonEnabled = false;
                        getCodeTv.setEnabled(false);
                    } else {
                        if (countdownSeconds > 0 && countdownSeconds < 60) {
                            codeButtonEnabled = false;
                            getCodeTv.setEnabled(false);
                        } else {
                            codeButtonEnabled = true;
                            getCodeTv.setEnabled(true);
                        }
                    }
                }
            });
            initialized = true;
        }
    }

    /**
     * Each tick shows the remaining seconds, decrements them and reschedules itself one second
     * later; at 0 it resets to 60, restores the label and re-enables the button only if the
     * watcher last judged the number valid. Trace: the click shows 60 and leaves 59, the ticks
     * show 59 down to 1, and the tick after that resets.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (countdownSeconds > 0) {
                getCodeTv.setText(getString(R.string.control_get_code_counter, countdownSeconds--));
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                countdownSeconds = 60;
                getCodeTv.setText(getResString(R.string.control_get_code));
                if (codeButtonEnabled){
                    getCodeTv.setEnabled(true);
                }
            }
        }
    };

    /**
     * Starts false; a click while it is false shows the password as plain text, and each click
     * flips it.
     */
    private boolean passwordHidden;

    @Click({R.id.clear_phone_iv, R.id.eye_iv, R.id.get_code_tv})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.get_code_tv:
                String phoneString = phoneEt.getText().toString();
                // Rejects numbers that are empty or not exactly 11 characters, then any with
                // non-digit characters.
                if (TextUtils.isEmpty(phoneString) || ((!TextUtils.isEmpty(phoneString) && phoneString.length() != 11))) {
                    showToast(getResString(R.string.error_phone_not_match));
                    return;
                }
                if (!TextUtils.isDigitsOnly(phoneString)){
                    showToast(getString(R.string.invalid_phone_number));
                    return;
                }
                // The button is disabled and the first counter value shown before the request goes
                // out, so it cannot be tapped again until the countdown ends or the request fails.
                getCodeTv.setEnabled(false);
                getCodeTv.setText(getString(R.string.control_get_code_counter, countdownSeconds--));
                requestVerificationCode();
                handler.postDelayed(countdownRunnable, 1000);
                break;
            case R.id.clear_phone_iv:
                phoneEt.getText().clear();
                break;
            case R.id.eye_iv:
                if (!passwordHidden) {
                    pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeIv.setImageResource(R.drawable.ic_open_eye);
                } else {
                    pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeIv.setImageResource(R.drawable.ic_close_eye);
                }
                passwordHidden = !passwordHidden;
                // Keeps the cursor at the end of the text after the display mode changes.
                if(!TextUtils.isEmpty(pwdEt.getText())){
                    pwdEt.setSelection(pwdEt.getText().length());
                }
                break;
        }
    }

    /**
     * Requests an SMS code of type 1 for the trimmed phone number; success stores the returned
     * code, and failure cancels the countdown.
     */
    private void requestVerificationCode() {
        PhoneCodeRequest phoneCodeRequest = new PhoneCodeRequest();
        phoneCodeRequest.getRequest().setMobile(phoneEt.getText().toString().trim());
        phoneCodeRequest.getRequest().setType(1);
        phoneCodeRequest.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                onCodeSent((SendCodeResponse) data);
            }

            public void onCodeSent(SendCodeResponse response) {
                Logger.debug("send code complete.");
                verificationCode = response.getVerificationCode();
            }

            @Override
            public void onFailure(final Exception e) {
                Logger.error("send code error:" + e.getMessage());
                // Failure is handled through runOnUiThread because it touches views; it removes
                // pending ticks and resets the counter to 60 so the button shows its normal label
                // and can be used again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showServerError(e);
                        getCodeTv.setEnabled(true);
                        countdownSeconds = 60;
                        getCodeTv.setText(getResString(R.string.control_get_code));
                        handler.removeCallbacks(countdownRunnable);
                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_next: {
                String phoneString = phoneEt.getText().toString();
                String verificationCodeString = verificationCodeEt.getText().toString();
                String pwdString = pwdEt.getText().toString();
                if (TextUtils.isEmpty(phoneString) || ((!TextUtils.isEmpty(phoneString) && phoneString.length() != 11))) {
                    showToast(getResString(R.string.error_phone_not_match));
                    break;
                }
                if (TextUtils.isEmpty(verificationCodeString) || (!TextUtils.isEmpty(verificationCodeString) &&
                        !verificationCodeString.equals(verificationCode))) {
                    showToast(getResString(R.string.error_verification_wrong));
                    break;
                }
                if (TextUtils.isEmpty(pwdString) || (!TextUtils.isEmpty(pwdString) && pwdString.length() < 6)) {
                    showToast(getResString(R.string.error_pwd_range));
                    break;
                }
                PageNavigator.openBindWx(this, phoneString, verificationCodeString, pwdString);
                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
