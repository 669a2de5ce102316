package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.annotations.EActivity;

/**
 * 新品情报: the products of one category (extras categoryOneId, categoryTwoId, brandId, read by the
 * "product_list" web page), titled with the "title" extra.
 */
@EActivity
public class ProductListPage extends BaseActivity {

    private WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webBrowser = new WebBrowser(this, "product_list", true);
        setContentView(webBrowser);
        titleView.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webBrowser.destroyWebView();
    }
}
