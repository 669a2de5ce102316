/*
 * Fills the screen with a WebBrowser built with other_fans and true, and sets the title from
 * title_other_fans.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

public class OtherFansPage extends BaseActivity {

    private WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate and then installed as the content view, replacing any view
        // set earlier.
        webBrowser = new WebBrowser(this, "other_fans", true);
        setContentView(webBrowser);
        titleView.setText(getResString(R.string.title_other_fans));
    }
}
