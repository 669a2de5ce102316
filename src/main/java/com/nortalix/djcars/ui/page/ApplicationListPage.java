package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;

public class ApplicationListPage extends BaseActivity {
    private com.nortalix.djcars.ui.webview.ptr.WebBrowser webView4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The browser is built in code and becomes the whole content view.
        webView4 = new com.nortalix.djcars.ui.webview.ptr.WebBrowser(this, "application_list");
        setContentView(webView4);
        titleView.setText(getResString(R.string.title_application_list));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having set webView4.
        webView4.destroyWebView();
    }
}
