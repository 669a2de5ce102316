/*
 * Displays a WebBrowser built with other_follow and true as the entire content, under the title
 * title_other_follow.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

public class OtherFollowPage extends BaseActivity {

    private WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webBrowser = new WebBrowser(this, "other_follow", true);
        setContentView(webBrowser);
        // The inherited titleView is updated only after the browser has been made the content
        // view.
        titleView.setText(getResString(R.string.title_other_follow));
    }
}
