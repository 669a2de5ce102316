/*
 * Activity that shows a WebBrowser built from the flexible_uri argument as its whole content and
 * puts the title argument into the base class title view.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

public class WebUriPage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebBrowser webLayout = new WebBrowser(this, getStringArg("flexible_uri"), true);
        setContentView(webLayout);
        titleView.setText(getStringArg("title"));
    }
}
