/*
 * Edits the user's introduction, sends it to the server and returns it as an activity result. A
 * text watcher recomputes remainingCount as 240 minus SoftInputUtils.getTextWidth of the text, and
 * labels the count only when it is negative. saveIfValid refuses to submit while it is negative.
 * Pressing back with changed text opens a two-option dialog that either saves through the same
 * check or discards.
 */
package com.nortalix.djcars.ui.page;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.UserInviteTextRequest;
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
@EActivity(R.layout.page_edit_intro)
public class EditIntroPage extends BaseActivity {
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
    private String originalIntro;
    /**
     * Only the watcher updates this, and the prefilled intro is set before the watcher is added.
     * The count therefore stays 0 until the text is first edited.
     */
    private int remainingCount;
    private final int MAX_INTRO_LENGTH = 240;


    @AfterViews
    void setupViews() {
        if (!loaded) {
            titleView.setText(getResString(R.string.info_intro));

            originalIntro = getIntent().getStringExtra("intro");
            contentEdit.setText(originalIntro);
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 剩余字数
                    remainingCount = MAX_INTRO_LENGTH - SoftInputUtils.getTextWidth(s.toString());

                    // For example, a width of 250 gives 240 - 250 = -10, shown as "-10"; any width
                    // of 240 or less leaves the label blank.
                    if (remainingCount < 0) {
                        overCountView.setText(String.valueOf(remainingCount));
                    } else {
                        overCountView.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Moves the cursor after the prefilled intro.
            contentEdit.setSelection(originalIntro.length());

            loaded = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Unchanged text leaves normally; otherwise the unsaved-changes dialog is shown.
        if (contentEdit.getText().toString().equals(originalIntro)) {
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
                                // Save here applies the same check that the confirm menu does.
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
        if (remainingCount < 0) {
            showToastById(R.string.info_edit_intro_over_count_tip);
        } else {
            submitIntro();
        }
    }

    private void submitIntro() {
        showLoading(false);

        final UserInviteTextRequest inviteTextRequest = new UserInviteTextRequest();
        inviteTextRequest.getTypedParam().setIntroduction(contentEdit.getText().toString());
        inviteTextRequest.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object data) {
                dismissLoading();

                Intent intent = new Intent();
                // Returns the intro under the same edit_type and edit_content keys that
                // EditContentPage uses for its result.
                intent.putExtra("edit_type", EditInfoActivity.EDIT_INTRO_CODE);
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
