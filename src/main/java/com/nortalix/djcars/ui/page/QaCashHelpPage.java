package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.annotations.EActivity;

/**
 * 价格说明 for questions to KOLs: the policy page whose number is the "id" extra.
 */
@EActivity
public class QaCashHelpPage extends BaseActivity {

    private WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webBrowser = new WebBrowser(UriRegistry.getPageUrl(this, "policy") + getIntent().getIntExtra("id", 0), this, true);
        setContentView(webBrowser);
        titleView.setText(getResString(R.string.title_qa_cash_help));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webBrowser.destroyWebView();
    }
}
