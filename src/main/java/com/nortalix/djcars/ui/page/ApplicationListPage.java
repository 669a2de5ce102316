/*
 * Shows a WebBrowser created for "application_list" as the whole content view under the
 * application-list title, and destroys the browser's web view when the activity is destroyed.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;

public class ApplicationListPage extends BaseActivity {
    private com.nortalix.djcars.ui.webview.ptr.WebBrowser browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code and passed straight to setContentView, so no layout lookup is involved.
        browser = new com.nortalix.djcars.ui.webview.ptr.WebBrowser(this, "application_list");
        setContentView(browser);
        titleView.setText(getResString(R.string.title_application_list));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having set browser.
        browser.destroyWebView();
    }
}
