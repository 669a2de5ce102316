/*
 * Shows the circle member list in a WebBrowser that is built in code and used as the whole content
 * view, with a title taken from a string resource.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

/**
 * 车友圈成员列表页
 */
public class CircleMemberPage extends BaseActivity {

    private WebBrowser browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        browser = new WebBrowser(this, "circle_member");
        browser.setWebviewCacheMode(2);
        setContentView(browser);
        titleView.setText(getResString(R.string.title_circle_people));
    }


    @Override
    protected void onDestroy() {
        // browser is assigned in onCreate, so it is non-null here once onCreate has completed.
        super.onDestroy();
        browser.destroyWebView();
    }
}
