/*
 * Edits one profile field chosen by the edit_type extra: nickname, introduction or phone.
 * initViews sets the title, tip and length limit for that type. submit runs from the keyboard done
 * action or the complete menu. It sends a nickname or introduction to the server, but returns a
 * phone number directly. The request callback sends MSG_SUCCESS or MSG_FAILURE through handler.
 * handleMessage turns these into finishWithContent or an error display.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.IntroEditedEvent;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.UserInviteTextLegacyRequest;
import com.nortalix.djcars.remote.api.UserInviteTextRequest;
import com.nortalix.djcars.remote.api.UserNickNameRequest;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.util.SoftInputUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import de.greenrobot.event.EventBus;

@OptionsMenu(R.menu.menu_complete)
@EActivity
public class EditContentPage extends BaseActivity {
    /**
     * Intent extra keys; finishWithContent uses the same two edit keys in its result intent.
     */
    public final static String EXTRA_EDIT_TYPE = "edit_type";
    public final static String EXTRA_EDIT_CONTENT = "edit_content";
    public final static String EXTRA_IS_START_FOR_RESULT = "is_start_for_result";

    @ViewById(R.id.content_et) EditText contentEdit;
    @ViewById(R.id.tip_tv) TextView tipView;
    @ViewById(R.id.error_tv) TextView errorView;

    /**
     * Read once in initViews, defaulting to 0 when the extra is missing; submit and handleMessage
     * branch on it.
     */
    private int editType;
    /**
     * what codes of the messages built in setActivityResultCallback's callback.
     */
    private final int MSG_SUCCESS = 0;
    private final int MSG_FAILURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_edit_content);
        initViews();
    }

    private void initViews() {
        contentEdit.setText(getStringArg(EXTRA_EDIT_CONTENT));
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit();
                }
                return false;
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the inline nickname error that handleMessage may have shown.
                errorView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editType = getIntArg(EXTRA_EDIT_TYPE, 0);
        switch (editType) {
            case EditInfoActivity.EDIT_NICKNAME_CODE:
                titleView.setText(getResString(R.string.info_edit_name));
                // The two numbers are format arguments of the tip string; 14 is also the maximum
                // length applied to the field.
                tipView.setText(getString(R.string.info_max_count, 7, 14));
                SoftInputUtils.setMaxLength(contentEdit, 14);
                contentEdit.setSingleLine();
                break;
            case EditInfoActivity.EDIT_INTRO_CODE:
                titleView.setText(getResString(R.string.info_edit_intro));
                // 36 is both the second tip argument and the maximum length of the field.
                tipView.setText(getString(R.string.info_max_count, 18, 36));
                SoftInputUtils.setMaxLength(contentEdit, 36);
                break;
            case EditInfoActivity.EDIT_PHONE_CODE:
                titleView.setText(getResString(R.string.info_edit_phone));
                tipView.setVisibility(View.GONE);
                // The tip is reused as a format error in main_color, hidden until the watcher
                // below sees a length other than 11.
                tipView.setTextColor(getResources().getColor(R.color.main_color));
                tipView.setText(getResString(R.string.error_format_error));
                // setFilters replaces the field's filter list; 11 matches the length checks in the
                // watcher and in submit.
                contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                contentEdit.setSingleLine();
                contentEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Shows the error whenever the length is not exactly 11, including while
                        // the number is still being typed.
                        if (s.length() != 11) {
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            tipView.setVisibility(View.GONE);
                        }
                    }
                });
                break;
        }

        // Moves the cursor after the prefilled text.
        contentEdit.setSelection(contentEdit.getText().length());
    }

    @Click(R.id.clear_iv)
    void onClearClick(View v) {
        switch (v.getId()) {
            case R.id.clear_iv:
                contentEdit.getText().clear();
                break;
        }
    }

    @OptionsItem(R.id.menu_complete)
    void onSubmitClick() {
        submit();
    }

    private void submit() {
        // Any phone length other than 11 is refused with a toast. A valid phone number is not sent
        // to the server, only handed to finishWithContent.
        if (editType == EditInfoActivity.EDIT_PHONE_CODE && contentEdit.getText().toString().length() != 11) {
            String errorInfo = getResString(R.string.state_format_error);
            showToast(errorInfo);
        } else {
            if (editType == EditInfoActivity.EDIT_NICKNAME_CODE) {
                submitNickName();
            } else if (editType == EditInfoActivity.EDIT_INTRO_CODE) {
                submitIntroduction();
            } else if (editType == EditInfoActivity.EDIT_PHONE_CODE) {
                finishWithContent();
            }
        }
    }

    /**
     * Sends the text through the legacy invite-text request, completing through the same message
     * path as the other requests.
     */
    private void submitInviteText() {
        final UserInviteTextLegacyRequest inviteTextLegacyRequest = new UserInviteTextLegacyRequest();
        inviteTextLegacyRequest.getTypedParam().setInviteText(contentEdit.getText().toString());

        setActivityResultCallback(inviteTextLegacyRequest);
    }

    private void submitIntroduction() {
        final UserInviteTextRequest inviteTextRequest = new UserInviteTextRequest();
        inviteTextRequest.getTypedParam().setIntroduction(contentEdit.getText().toString());

        setActivityResultCallback(inviteTextRequest);
    }

    private void finishWithContent() {
        // The default is true, so the text is returned as an activity result. Otherwise only an
        // introduction (201) is broadcast as an IntroEditedEvent.
        if (getIntent().getBooleanExtra(EXTRA_IS_START_FOR_RESULT, true)) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_EDIT_TYPE, editType);
            intent.putExtra(EXTRA_EDIT_CONTENT, contentEdit.getText().toString());
            setResult(Activity.RESULT_OK, intent);
        } else {
            if (editType == EditInfoActivity.EDIT_INTRO_CODE) {
                EventBus.getDefault().post(new IntroEditedEvent(contentEdit.getText().toString()));
            }
        }
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Loading is dismissed for every message. The message is always passed on to the base
        // class afterwards, whatever its what value.
        dismissLoading();
        switch (msg.what) {
            case MSG_SUCCESS:
                finishWithContent();
                break;
            case MSG_FAILURE:
                // Only nickname failures carrying an ApiException get inline errors. Status
                // 5000027, 5000028 or 5000133 shows error_name_ban, and 5000102 shows
                // error_name_repeat. Both cases select the whole text for retyping. Every other
                // failure goes to showServerError.
                if (msg.obj instanceof ApiException && editType == EditInfoActivity.EDIT_NICKNAME_CODE) {
                    int errorCode = ((ApiException) msg.obj).statusCode;
                    if (errorCode == 5000027 || errorCode == 5000028 || errorCode == 5000133) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText(getResString(R.string.error_name_ban));
                        contentEdit.setSelection(0, contentEdit.getText().length());
                    } else if (errorCode == 5000102) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText(getResString(R.string.error_name_repeat));
                        contentEdit.setSelection(0, contentEdit.getText().length());
                    } else {
                        showServerError((Exception) msg.obj);
                    }
                } else {
                    showServerError((Exception) msg.obj);
                }
                break;
        }
        return super.handleMessage(msg);
    }

    private void submitNickName() {
        final UserNickNameRequest nickNameRequest = new UserNickNameRequest();
        nickNameRequest.getTypedParam().setNickName(contentEdit.getText().toString());

        setActivityResultCallback(nickNameRequest);
    }

    /**
     * Shared by the invite-text, introduction and nickname senders. It shows loading, then
     * forwards the outcome as a message so handleMessage does the UI work; a failure message
     * carries the exception in obj.
     */
    private void setActivityResultCallback(ApiRequest request) {
        showLoading(false);

        request.send(new ResponseCallback() {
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
}
