/*
 * Shows the apply-audit layout with its toolbar title set, and on back press returns RESULT_OK
 * with an empty intent to the activity that started it.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class ApplyAuditPage extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_apply_audit);

        initToolbar();
    }

    private void initToolbar() {
        titleView.setText(R.string.circle_apply_audit);
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // The result is set before finish so that it is delivered to the caller.
        setResult(RESULT_OK, data);
        finish();
        super.onBackPressed();
    }
}
