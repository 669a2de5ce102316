/*
 * Lets the user edit a rank name, prefilled from the "rankname" intent extra, and marks how far
 * the text runs over 18 characters. On confirm, text within the limit is sent with
 * UpdateQaRankApi. On success the activity returns the new text to its caller with RESULT_OK and
 * closes. A failure keeps the page open and shows the server error.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.UpdateQaRankApi;
import com.nortalix.djcars.ui.page.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.page_edit_name)
@OptionsMenu(R.menu.menu_confirm)
public class EditQaRankNamePage extends BaseActivity {

    /**
     * Guards initView so that the hint, prefill and text watcher are set up only once, even if the
     * method runs again.
     */
    private boolean initialized;

    @ViewById(R.id.content_et)
    EditText contentEdit;

    @ViewById(R.id.tip_tv)
    TextView tipView;

    @ViewById(R.id.over_count_tv)
    TextView overCountView;

    private int overCount;
    private final int maxCount = 18;

    @AfterViews
    void initView() {
        if (!initialized) {
            titleView.setText(getResString(R.string.qa_name));
            contentEdit.setHint(R.string.hint_input_rankName);
            tipView.setText(R.string.info_edit_rank_name_over_count_tip);

            contentEdit.setText(getIntent().getStringExtra("rankname"));

            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // A negative result is the number of characters over the limit; for example,
                    // 20 characters give 18 - 20 = -2.
                    overCount = maxCount - s.length();

                    // The label shows only an overflow such as "-2" and is cleared once the text
                    // is back to 18 characters or fewer.
                    if (overCount < 0) {
                        overCountView.setText(String.valueOf(overCount));
                    } else {
                        overCountView.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            initialized = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_confirm:
                // Confirm does nothing but show the tip while the latest edit leaves the text over
                // the limit.
                if (overCount < 0) {
                    showToastById(R.string.info_edit_rank_name_over_count_tip);
                } else {
                    submitName();
                }
                break;
            default:
                break;
        }
        // Every item, confirm included, is passed on to the base class, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    private void submitName() {
        // Both callbacks dismiss this loading indicator, so it never outlives the request.
        showLoading(false);
        UpdateQaRankApi api = new UpdateQaRankApi();
        api.getTypedParam().setQaRank(contentEdit.getText().toString());
        api.send(new ApiRequest.SimpleResponseCallback() {
            @Override
            public void onRequestSuccess(Object result) {
                dismissLoading();
                Intent data = new Intent();
                // The caller gets the edit kind and the text, read again from the field, in the
                // result intent.
                data.putExtra("edit_type", EditInfoActivity.EDIT_RANK_CODE);
                data.putExtra("edit_content", contentEdit.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onRequestFailure(Exception exception) {
                dismissLoading();
                showServerError(exception);
            }
        });
    }
}
