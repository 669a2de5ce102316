/*
 * Shows the user management screen: after the base page is created it sets the layout, then fills
 * the title text when a title view exists.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BasePage;

/** 用户管理 */
public class UserManagerPage extends BasePage {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_manage);
        setupTitle();
    }

    private void setupTitle() {
        // The null check skips the title when the base page provides no title view.
        if (titleView != null) {
            titleView.setText(getResString(R.string.mine_manager));
        }
    }
}
