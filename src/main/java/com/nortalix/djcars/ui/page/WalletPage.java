/*
 * Shows the wallet web page in a WebBrowser under the wallet title. Its help menu item opens the
 * wallet help page as a separate web page, and the browser's web view is torn down when the
 * activity is destroyed.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.view.MenuItem;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;

/**
 * 我的钱包: balance and bills as the "my_wallet" web list; the help item opens the wallet help page.
 */
@EActivity
@OptionsMenu(R.menu.menu_my_wallet)
public class WalletPage extends BaseActivity {

    @ViewById(R.id.webView)
    WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webBrowser is a @ViewById field, which AndroidAnnotations fills once the content view is
        // set, so this call must come before loadUri below.
        setContentView(R.layout.page_my_web);
        titleView.setText(getResString(R.string.title_my_wallet));
        webBrowser.loadUri("my_wallet");
    }

    @OptionsItem(R.id.menu_wallet_help)
    void openWallet(MenuItem item) {
        PageNavigator.openWebApp(this, getResString(R.string.menu_wallet_help),
                UriRegistry.getPageUrl(this, "wallet_help"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webBrowser.destroyWebView();
    }
}
