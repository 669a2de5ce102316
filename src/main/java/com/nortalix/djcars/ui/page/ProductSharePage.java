package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.annotations.EActivity;

/**
 * 商品分享: what owners shared about products, as the "product_share" web page on the tab of the
 * "show_tab_index" extra.
 */
@EActivity
public class ProductSharePage extends BaseActivity {

    private WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webBrowser = new WebBrowser(this, "product_share", true);
        setContentView(webBrowser);
        titleView.setText(getResString(R.string.title_product_share));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webBrowser.destroyWebView();
    }
}
