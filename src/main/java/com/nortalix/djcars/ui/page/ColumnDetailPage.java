package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.annotations.EActivity;

/**
 * 专栏: the posts of one column (extra columnId, read by the "column_detail" web page), titled with
 * the column's name (extra columnName).
 */
@EActivity
public class ColumnDetailPage extends BaseActivity {

    private WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webBrowser = new WebBrowser(this, "column_detail", true);
        setContentView(webBrowser);
        titleView.setText(getIntent().getStringExtra("columnName"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webBrowser.destroyWebView();
    }
}
