package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.BaseWebView;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

/**
 * 关键词频道: the posts of one keyword (extra keyWordId, read by the web page), titled with the
 * web page's title.
 */
public class KeyWordPage extends BaseActivity {

    private WebBrowser browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browser = new WebBrowser(this, "key_word", false);
        setContentView(browser);
        browser.setOnReceivedTitleListener(new BaseWebView.OnReceivedTitleListener() {
            @Override
            public void onReceivedTitle(String title) {
                titleView.setText(title);
            }
        });
        browser.loadInitPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        browser.destroyWebView();
    }
}
