/*
 * The Next button is enabled only while both the phone and password fields have text. Tapping it
 * first checks the phone locally against the logged-in user's bound phone, before any request is
 * sent. VerifyPasswordRequest then carries the phone and the password encoded by PasswordUtil, and
 * on success the change page opens while this one stays underneath. The eye icon switches the
 * password between masked and plain text, tracked by passwordVisible.
 */
package com.nortalix.djcars.ui.page;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.PhoneChangedEvent;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.VerifyPasswordRequest;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.PasswordUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Confirms the bound phone and password, then opens the change-bound-phone page. Any PhoneChangedEvent
 * delivered here closes this page.
 */
@EActivity(R.layout.page_verify_password)
public class VerifyPasswordPage extends BaseActivity {
    @ViewById(R.id.phone_et)
    EditText phoneEdit;
    @ViewById(R.id.pwd_et)
    EditText passwordEdit;
    @ViewById(R.id.eye_iv)
    ImageView eyeIcon;
    @ViewById(R.id.next_tv)
    TextView nextButton;
    /**
     * Set after the watchers are attached, so a second initViews call does not add them again.
     */
    private boolean listenersAdded;
    /**
     * false while the password is masked; each eye tap flips it after switching the
     * transformation.
     */
    private boolean passwordVisible;

    @AfterViews
    void initViews() {
        if (!listenersAdded) {
            titleView.setText(getResString(R.string.title_verify_password));
            passwordEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Both watchers recheck both fields, so clearing either one disables Next
                    // again.
                    updateNextButton();
                }
            });

            phoneEdit.addTextChangedListener(new TextWatcher() {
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
            listenersAdded = true;
        }
    }

    private void updateNextButton() {
        if (!TextUtils.isEmpty(phoneEdit.getText()) && !TextUtils.isEmpty(passwordEdit.getText()))
            nextButton.setEnabled(true);
        else
            nextButton.setEnabled(false);
    }

    @Click({R.id.eye_iv, R.id.next_tv})
    void handleClick(View v) {
        switch (v.getId()) {
            case R.id.eye_iv:
                if (!passwordVisible) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.drawable.ic_open_eye);
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeIcon.setImageResource(R.drawable.ic_close_eye);
                }
                passwordVisible = !passwordVisible;
                // Moves the cursor to the end after the transformation change so it sits after the
                // last character; an empty field is skipped.
                if (!TextUtils.isEmpty(passwordEdit.getText())) {
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                break;
            case R.id.next_tv:
                // The request is only sent after validatePhone passes; a failure shows an error on
                // the phone field instead.
                if (validatePhone())
                    submit();
                break;
        }
    }

    private void submit() {
        showLoading(false);
        VerifyPasswordRequest verifyRequest = new VerifyPasswordRequest();
        verifyRequest.typedParam().setPhone(phoneEdit.getText().toString());
        // The password is passed through PasswordUtil.encode first; the phone goes as the field
        // text.
        verifyRequest.typedParam().setPassword(PasswordUtil.encode(passwordEdit.getText().toString()));
        verifyRequest.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();
                PageNavigator.openChangeBindPhone(context);
            }

            @Override
            public void onRequestFailure(Exception ex) {
                dismissLoading();
                showServerError(ex);
            }
        });
    }

    private boolean validatePhone() {
        boolean validate = false;
        // The phone is trimmed before checking. It must be 11 to 15 characters, so 10 digits fail,
        // and it must equal the bound phone from MainApp's user info. The length and mismatch
        // cases show the same error.
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setError(getResText(R.string.error_phone_null));
            phoneEdit.requestFocus();
        } else if (phone.length() > 15 || phone.length() < 11) {
            phoneEdit.setError(getResText(R.string.error_phone_not_match));
            phoneEdit.requestFocus();
        } else if (!phone.equals(MainApp.getInstance().getUserInfo().getBindPhone())) {
            phoneEdit.setError(getResText(R.string.error_phone_not_match));
            phoneEdit.requestFocus();
        } else
            validate = true;

        return validate;
    }

    public void onEventMainThread(PhoneChangedEvent event) {
        // The onEventMainThread name asks EventBus for main-thread delivery, so finish runs on the
        // UI thread.
        finish();
    }
}
