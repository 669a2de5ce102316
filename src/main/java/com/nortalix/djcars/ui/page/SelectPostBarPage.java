/*
 * Lets the user choose a forum to publish a post to directly. selectPostBar gets the chosen forum.
 * A non-positive id counts as no choice and only shows a tip. Otherwise a confirmation dialog
 * opens, and confirming returns the forum id as a RESULT_OK result before the page closes.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.page.base.BaseActivity;

import org.androidannotations.annotations.EActivity;

/**
 * 选择直接发表的帖子吧
 */
@EActivity
public class SelectPostBarPage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_post_bar_page);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        titleView.setText(R.string.title_post_bar_select);
    }

    // 选择帖子吧
    public void selectPostBar(int forumId, String forumName) {
        // Ids of 0 or below are treated as no forum being chosen.
        if (forumId > 0) {
            showConfirmDialog(forumId, forumName);
        } else {
            showToast(getResString(R.string.select_post_bar_tip));
        }
    }
    
    // 确定直接推送的吧
    private void showConfirmDialog(final int forumId, final String forumName) {
        ConfirmDialog dialog = ConfirmDialog.newInstance(getFormattedString(R.string.post_confirm_publish_tip, forumName),
                getResString(R.string.control_confirm), getResString(R.string.control_think_again));
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultData = new Intent();
                resultData.putExtra("forumId", forumId);
                setResult(RESULT_OK, resultData);
                // The result is set at once. Closing is posted with a 150 ms delay on the page's
                // handler, so finish runs after the click handler has returned.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 150L);
            }
        });
        dialog.showDialog(getSupportFragmentManager());
    }
}
