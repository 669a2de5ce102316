package com.nortalix.djcars.ui.page.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

/**
 * The names a group of pages uses for what BaseActivity does: title, loading, errors, toolbar.
 */
public abstract class BasePage extends BaseActivity {
    /** The toolbar title (BaseActivity's titleView), set once the content view is in place. */
    protected TextView titleText;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleText = titleView;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        titleText = titleView;
    }

    /** Call before setContentView. */
    public void setToolbarVisible(boolean visible) {
        setShowToolbar(visible);
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showError(Exception error) {
        showRequestError(error);
    }

    /**
     * The title passed in the intent's "title" extra, else the given string.
     */
    protected String resolveTitle(int defaultResId) {
        String title = getIntent().getStringExtra("title");
        return TextUtils.isEmpty(title) ? getResString(defaultResId) : title;
    }

    /**
     * Whether the toolbar's up button goes back; pages returning false handle it themselves.
     */
    protected boolean useDefaultBackNav() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && !useDefaultBackNav()) {
            return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
