/*
 * Activity whose onCreate shows the page_set_circle_manage layout and then writes the
 * circle_set_manage string into the titleView inherited from BaseActivity.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;

public class SetCircleManagePage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_set_circle_manage);
        initToolbar();
    }

    private void initToolbar() {
        titleView.setText(R.string.circle_set_manage);
    }
}
