/*
 * Activity that shows the special channel layout under the BaseActivity title bar, titled with the
 * post bar string, with no behavior of its own.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;

import org.androidannotations.annotations.EActivity;

@EActivity
public class SpecialChannelPage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_special_channel);
        titleView.setText(R.string.title_post_bar);
    }
}
