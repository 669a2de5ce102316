/*
 * Shows a WebBrowser view created with the "cyl_post_list" key, titles the page from the
 * "labelName" intent extra, and destroys the web view when the page is destroyed.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.ui.page.base.BasePage;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

/**
 * 车友圈话题详情
 */
public class CylPostListPage extends BasePage {

    private WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webBrowser = new WebBrowser(this, "cyl_post_list", true);
        setContentView(webBrowser);
        titleText.setText(getIntent().getStringExtra("labelName"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webBrowser.destroyWebView();
    }
}
