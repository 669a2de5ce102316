/*
 * Shows a WebBrowser built with other_circle and true as the whole screen, titled from
 * title_other_circle.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

public class OtherCirclePage extends BaseActivity {

    private WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webBrowser = new WebBrowser(this, "other_circle", true);
        setContentView(webBrowser);
        // titleView is inherited and is set only after the browser has become the content view.
        titleView.setText(getResString(R.string.title_other_circle));
    }
}
