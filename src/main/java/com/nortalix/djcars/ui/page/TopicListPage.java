/*
 * Activity for the full topic list, whose content view is a WebBrowser created in code for the
 * topic_list page, with the title set afterward. The browser is kept in a field so onDestroy can
 * tear it down.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.annotations.EActivity;

/**
 * Description: 全部话题
 */

@EActivity
public class TopicListPage extends BaseActivity {

    private WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webBrowser = new WebBrowser(this, "topic_list", true);
        setContentView(webBrowser);
        titleView.setText(R.string.topic_all);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webBrowser.destroyWebView();
    }
}
