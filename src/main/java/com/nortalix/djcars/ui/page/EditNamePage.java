/*
 * Edits the user's nickname, sends it to the server and returns it as an activity result. A text
 * watcher computes overCount as SoftInputUtils.getTextWidth of the text minus 16, and labels it
 * only when positive. saveIfValid refuses an over-limit or empty name before submitting. Pressing
 * back with changed text opens a two-option dialog that either saves with the same checks or
 * discards.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.UserNickNameRequest;
import com.nortalix.djcars.remote.pojo.SelectType;
import com.nortalix.djcars.ui.dialog.ReasonDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.util.SoftInputUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

@OptionsMenu(R.menu.menu_confirm)
@EActivity(R.layout.page_edit_name)
public class EditNamePage extends BaseActivity {
    @ViewById(R.id.content_et) EditText contentEdit;
    @ViewById(R.id.over_count_tv) TextView overCountView;

    /**
     * Makes setupViews run its body once per instance.
     */
    private boolean loaded;

    /**
     * Built on the first back press with changed text and reused on later ones.
     */
    private ReasonDialog unsavedDialog;
    /**
     * Option ids that the dialog listener switches on.
     */
    private final static int DIALOG_SAVE = 0;
    private final static int DIALOG_DISCARD = 1;
    private String originalName;
    /**
     * Only the watcher updates this, and the prefilled name is set before the watcher is added.
     * The count therefore stays 0 until the text is first edited.
     */
    private int overCount;
    private final int MAX_NAME_LENGTH = 16;


    @AfterViews
    void setupViews() {
        if (!loaded) {
            titleView.setText(getResString(R.string.info_edit_name));

            originalName = getIntent().getStringExtra("nickname");
            contentEdit.setText(originalName);
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 超出字数
                    overCount = SoftInputUtils.getTextWidth(s.toString()) - MAX_NAME_LENGTH;

                    // For example, a width of 20 gives 20 - 16 = 4, shown as "4"; any width of 16
                    // or less leaves the label blank.
                    if (overCount > 0) {
                        overCountView.setText(String.valueOf(overCount));
                    } else {
                        overCountView.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Moves the cursor after the prefilled name.
            contentEdit.setSelection(originalName.length());

            loaded = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Unchanged text leaves normally; otherwise the unsaved-changes dialog is shown.
        if (contentEdit.getText().toString().equals(originalName)) {
            super.onBackPressed();
        } else {
            if (unsavedDialog == null) {
                ArrayList<SelectType> options = new ArrayList<>();
                SelectType saveOption = new SelectType(DIALOG_SAVE, getResString(R.string.control_save_change));
                SelectType discardOption = new SelectType(DIALOG_DISCARD, getResString(R.string.control_not_save));
                options.add(saveOption);
                options.add(discardOption);

                unsavedDialog = ReasonDialog.newInstance(options);
                unsavedDialog.setOnReasonSelectedListener(new ReasonDialog.OnReasonSelectedListener() {
                    @Override
                    public void onReasonSelected(View target, SelectType selectedType) {
                        switch (selectedType.getId()) {
                            case DIALOG_SAVE:
                                // Save here runs the same checks that the confirm menu does.
                                saveIfValid();
                                break;
                            case DIALOG_DISCARD:
                                finish();
                                break;
                        }
                    }
                });
            }
            unsavedDialog.showDialog(getSupportFragmentManager());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_confirm:
                saveIfValid();
                break;
        }
        // The base class's result is returned for every item, confirm included.
        return super.onOptionsItemSelected(item);
    }

    private void saveIfValid() {
        // The length check comes first. An over-limit name gets the count tip, and only a name
        // within the limit is then checked for emptiness.
        if (overCount > 0) {
            showToastById(R.string.info_edit_name_over_count_tip);
        } else if (TextUtils.isEmpty(contentEdit.getText())) {
            showToast(getResString(R.string.state_nickname_is_null));
        } else {
            submitNickName();
        }
    }

    private void submitNickName() {
        showLoading(false);

        final UserNickNameRequest nickNameRequest = new UserNickNameRequest();
        nickNameRequest.getTypedParam().setNickName(contentEdit.getText().toString());
        nickNameRequest.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();

                Intent intent = new Intent();
                // Returns the nickname under the same edit_type and edit_content keys that
                // EditContentPage uses for its result.
                intent.putExtra("edit_type", EditInfoActivity.EDIT_NICKNAME_CODE);
                intent.putExtra("edit_content", contentEdit.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onRequestFailure(Exception e) {
                dismissLoading();
                showServerError(e);
            }
        });
    }
}
