/*
 * Lets the user rewrite a circle's join condition. onCreate fills the text field from the extras,
 * the complete menu item checks the length, and updateCondition sends CircleJoinConditionRequest.
 * Only a successful reply closes the page, and it hands back the text that was sent, so the caller
 * can show it without reloading.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.api.CircleJoinConditionRequest;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.widget.LimitCountEditText;
import com.nortalix.djcars.util.ToastUtils;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * Edits a circle's join condition (extras circleId and joinCondition) and returns the saved text as
 * "joinCondition" with RESULT_OK.
 */
@OptionsMenu(R.menu.menu_complete)
@EActivity
public class JoinConditionBasePage extends BaseActivity {

    @ViewById(R.id.mCircleConditionEt)
    LimitCountEditText conditionEditText;
    /**
     * Defaults to 0 when the starter gave no circleId extra, and that 0 is then sent as is.
     */
    private long circleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_circle_join_condition);
        titleView.setText(R.string.join_require_about);
        circleId = getIntent().getLongExtra("circleId", 0);
        // Runs after setContentView, because the bound field only exists once the layout is set.
        conditionEditText.setText(getIntent().getStringExtra("joinCondition"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_complete) {
            // The same 60 limit, counted without line breaks, as the circle notice.
            if (conditionEditText.getCountNoLineChar() > 60) {
                // For example, 61 counted characters shows this toast and sends nothing, while 60
                // passes.
                ToastUtils.show("修改内容请限制在60字以内");
            } else {
                updateCondition(conditionEditText.getText().toString());
            }
        }
        // Reached for every item, including complete, so the base class still sees the selection.
        return super.onOptionsItemSelected(item);
    }

    private void updateCondition(final String condition) {
        showLoading(false);
        CircleJoinConditionRequest request = new CircleJoinConditionRequest();
        request.typedParam().setCircleId(circleId);
        request.typedParam().setJoinCondition(condition);
        // The callback closes over condition, so the result carries the text that was sent rather
        // than anything from the server. On failure the page stays open for another try.
        request.send(new ApiRequest.SimpleResponseCallback<Object>() {
            @Override
            public void onRequestSuccess(Object result) {
                dismissLoading();
                Intent intent = new Intent();
                intent.putExtra("joinCondition", condition);
                setResult(RESULT_OK, intent);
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
