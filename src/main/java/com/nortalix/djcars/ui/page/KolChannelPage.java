/*
 * Shows a full-screen WebBrowser created with the "kol_channel" key under a fixed title, plus a
 * search menu item that opens user search with an empty query; the browser's web view is destroyed
 * with the activity.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.view.MenuItem;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

@org.androidannotations.annotations.OptionsMenu(R.menu.menu_search)
@org.androidannotations.annotations.EActivity
public class KolChannelPage extends BaseActivity {

    private WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code and passed straight to setContentView, so no layout file is involved.
        webBrowser = new WebBrowser(this, "kol_channel", true);
        setContentView(webBrowser);
        titleView.setText(getResString(R.string.title_kol_channel));
        webBrowser.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webBrowser.destroyWebView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                PageNavigator.openSearchUser(this, "");
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
