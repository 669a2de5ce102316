package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

/**
 * 回复详情: the replies within one floor of a post (extras id and contentId, read by the web page).
 */
public class ReplyDetailsPage extends BaseActivity {

    private WebBrowser browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        browser = new WebBrowser(this, "reply_details", true);
        setContentView(browser);
        titleView.setText(getResString(R.string.tab_title_reply));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        browser.destroyWebView();
    }
}
