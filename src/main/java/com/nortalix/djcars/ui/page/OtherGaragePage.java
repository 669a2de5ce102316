/*
 * Puts a WebBrowser built with other_garage and true in place as the whole screen, titled from
 * title_other_garage.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

public class OtherGaragePage extends BaseActivity {

    private WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once super.onCreate has returned and then passed to setContentView as the only
        // content.
        webBrowser = new WebBrowser(this, "other_garage", true);
        setContentView(webBrowser);
        titleView.setText(getResString(R.string.title_other_garage));
    }
}
