/*
 * Shows the kol_list web content in a WebBrowser set as the whole content view, sets the title
 * after that, and destroys the web view when the activity is destroyed.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

public class KolListPage extends BaseActivity {

	private WebBrowser webBrowser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webBrowser = new WebBrowser(this, "kol_list", true);
		setContentView(webBrowser);
		titleView.setText(getResString(R.string.title_kol_list));
	}

	@Override
	protected void onDestroy () {
		super.onDestroy();
		webBrowser.destroyWebView();
	}

}
