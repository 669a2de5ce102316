/*
 * Sets the my-circle layout and title. It registers as a click listener, but the switch in onClick
 * has no cases, so every click it receives does nothing.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.view.View;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;

import org.androidannotations.annotations.EActivity;

/**
 * @Title: MyCircle
 * @Description: 我的圈子
 */
@EActivity
public class MyCirclePage extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_my_circle);
        initToolbar();
    }
    private void initToolbar() {
        titleView.setText(R.string.title_my_circle);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
