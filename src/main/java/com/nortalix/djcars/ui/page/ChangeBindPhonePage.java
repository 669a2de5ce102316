/*
 * Drives the phone-rebinding screen through two text watchers, a 60-second resend countdown and
 * two requests. The phone watcher decides whether the get-code button is enabled, and both
 * watchers call updateSubmitState, which requires an 11-character number, codeSent and a non-empty
 * code. Tapping get code starts countdownTask on handler and sends the code request, whose
 * callbacks set or reset codeSent on the UI thread. Submitting validates the fields and sends the
 * bind request, whose result reaches handleMessage as MSG_SUCCESS or MSG_FAILURE.
 */
package com.nortalix.djcars.ui.page;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.event.PhoneChangedEvent;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.BindPhoneRequest;
import com.nortalix.djcars.remote.api.PhoneCodeRequest;
import com.nortalix.djcars.remote.pojo.SendCodeResponse;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

/**
 * Rebinds the account's phone: request a code for the new number, then submit it with the code. On
 * success the number is saved locally, a PhoneChangedEvent is posted, and the page closes.
 */
@EActivity(R.layout.page_change_bind_phone)
public class ChangeBindPhonePage extends BaseActivity {
    @ViewById(R.id.phone_et)
    EditText phoneEt;
    @ViewById(R.id.get_code_tv)
    TextView getCodeTv;
    @ViewById(R.id.clear_phone_iv)
    ImageView clearPhoneIv;
    @ViewById(R.id.verification_code_et)
    EditText verificationCodeEt;
    @ViewById(R.id.submit_tv)
    TextView submitTv;

    /**
     * A value of 60 means idle; values 1 to 59 mean a countdown is running, which the phone
     * watcher uses to keep get code disabled.
     */
    private int countdown = 60;
    /**
     * Whether the current number qualifies for a code; when the countdown ends, the button is
     * re-enabled only if this is still true.
     */
    private boolean canGetCode;
    private static final int MSG_SUCCESS = 0;
    private static final int MSG_FAILURE = 1;
    private boolean initialized;
    private UserInfo userInfo;

    @AfterViews
    void init() {
        if (!initialized) {
            // The cached user info supplies the current bound number for the same-number check and
            // receives the new number on success.
            userInfo = MainApp.getInstance().getUserInfo();
            titleView.setText(getResString(R.string.title_bing_phone));
            initInputWatchers();
            initialized = true;
        }
    }

    void initInputWatchers() {
        phoneEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while there is text.
                if (s.length() == 0) {
                    clearPhoneIv.setVisibility(View.GONE);
                } else {
                    clearPhoneIv.setVisibility(View.VISIBLE);
                }
                if (phoneEt.getText() != null && phoneEt.getText().toString().length() == 11) {
                    // A number equal to the current binding only shows a toast, and the get-code
                    // state is left as it was.
                    if (!TextUtils.isEmpty(userInfo.getBindPhone()) &&
                            userInfo.getBindPhone().equals(phoneEt.getText().toString())) {
                        showToastById(R.string.phone_same_from_old);
                    } else if (countdown > 0 && countdown < 60) {
                        canGetCode = false;
                        getCodeTv.setEnabled(false);
                    } else {
                        canGetCode = true;
                        getCodeTv.setEnabled(true);
                    }
                } else {
                    // Any length other than 11 disables get code.
                    canGetCode = false;
                    getCodeTv.setEnabled(false);
                }
                updateSubmitState();
            }
        });
        verificationCodeEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
    }

    void updateSubmitState() {
        if (!TextUtils.isEmpty(phoneEt.getText()) && phoneEt.getText().toString().length() == 11
                && codeSent
                && !TextUtils.isEmpty(verificationCodeEt.getText())) {
            submitTv.setEnabled(true);
        } else {
            submitTv.setEnabled(false);
        }
    }

    @Click({R.id.clear_phone_iv, R.id.get_code_tv, R.id.submit_tv})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_phone_iv:
                phoneEt.getText().clear();
                break;
            case R.id.get_code_tv:
                // The first tap shows 60 and leaves countdown at 59. countdownTask then shows 59
                // down to 1, once a second. On the tick after countdown reaches 0, it resets to 60
                // and restores the label.
                getCodeTv.setEnabled(false);
                getCodeTv.setText(getString(R.string.control_get_code_counter,
                        countdown--));
                sendVerificationCode();
                // The first tick comes one second later; onFailure removes these callbacks to stop
                // it.
                handler.postDelayed(countdownTask, 1000);
                break;
            case R.id.submit_tv:
                if (validateInput()) {
                    submitPhone();
                }
                break;
        }
    }


    private void sendVerificationCode() {
        PhoneCodeRequest request = new PhoneCodeRequest();
        request.getParams().setMobile(phoneEt.getText().toString().trim());
        request.getParams().setType(4);
        request.send(new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleSendCodeResponse((SendCodeResponse) data);
            }

            @Override
            public void onFailure(final Exception e) {
                Logger.error("send code error:" + e.getMessage());
                // UI changes run on the main thread. A failure resets countdown to idle, stops the
                // ticking task and re-enables get code so the user can retry at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showServerError(e);
                        codeSent = false;
                        getCodeTv.setEnabled(true);
                        countdown = 60;
                        getCodeTv.setText(getResString(R.string.control_get_code));
                        handler.removeCallbacks(countdownTask);
                    }
                });
            }

            public void handleSendCodeResponse(SendCodeResponse data) {
                Logger.debug("send code complete.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the UI thread, the same thread that reads it in
                        // updateSubmitState.
                        codeSent = true;
                    }
                });
            }
        });
    }

    /**
     * Becomes true only after a successful code request and false after a failed one; submit stays
     * disabled until it is true.
     */
    boolean codeSent = false;

    private void submitPhone() {
        BindPhoneRequest request = new BindPhoneRequest();
        request.getParams().setMobile(phoneEt.getText().toString().trim());
        request.getParams().setType(1);
        request.getParams().setVerificationCode(verificationCodeEt.getText().toString().trim());
        // Both outcomes are forwarded as messages through handler instead of touching views here;
        // a failure carries its exception in obj.
        request.send(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                Message msg = Message.obtain();
                msg.what = MSG_SUCCESS;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Exception e) {
                Message msg = Message.obtain();
                msg.what = MSG_FAILURE;
                msg.obj = e;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * On success, the new number is written into the cached user info before the PhoneChangedEvent, so
     * listeners see it. Returns false in both cases.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SUCCESS:
                dismissLoading();
                // A null userInfo skips the local update, but the event is still posted and the
                // page still finishes.
                if (userInfo != null) {
                    userInfo.setBindPhone(phoneEt.getText().toString().trim());
                    AvatarLoader.saveUserInfo(userInfo);
                }
                // Hides the soft keyboard before the page closes.
                SoftInputUtils.hideSoftInput(this);
                EventBus.getDefault().post(new PhoneChangedEvent());
                finish();
                break;
            case MSG_FAILURE:
                dismissLoading();
                showServerError((Exception) msg.obj);
                break;
        }
        return false;
    }

    /**
     * Checks run in order and stop at the first failure, focusing the failing field. The phone
     * must be 11 to 15 characters after trimming, so a 10-character number fails, and the code
     * must be at least 4 characters.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(phoneEt.getText().toString().trim())) {
            phoneEt.setError(getResText(R.string.error_phone_null));
            phoneEt.requestFocus();
            return false;
        } else if (phoneEt.getText().toString().trim().length() > 15
                ||
                phoneEt.getText().toString().trim().length() < 11) {
            phoneEt.setError(getResText(R.string.error_phone_not_match));
            phoneEt.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(verificationCodeEt.getText().toString().trim())) {
            verificationCodeEt.setError(getResText(R.string.account_verify_code_null));
            verificationCodeEt.requestFocus();
            return false;
        } else if (verificationCodeEt.getText().toString().length() < 4) {
            verificationCodeEt.setError(getResText(R.string.account_verify_code_count));
            verificationCodeEt.requestFocus();
            return false;
        }
        return true;
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Each tick shows the current value, then decrements it and reschedules itself one
            // second later until the value reaches 0.
            if (countdown > 0) {
                getCodeTv.setText(getString(R.string.control_get_code_counter,
                        countdown--));
                handler.postDelayed(this, 1000);
            } else {
                countdown = 60;
                getCodeTv.setText(getResString(R.string.control_get_code));
                if (canGetCode) {
                    getCodeTv.setEnabled(true);
                }
            }
        }
    };
}
