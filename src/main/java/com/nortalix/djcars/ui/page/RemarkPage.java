package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的点评: the current user's remark posts, as the "my_remark_post" web list.
 */
@EActivity
public class RemarkPage extends BaseActivity {

    @ViewById(R.id.webView)
    WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webBrowser is bound by the generated subclass once the layout is set.
        setContentView(R.layout.page_my_web);
        titleView.setText(getResString(R.string.title_my_remark));
        webBrowser.loadUri("my_remark_post");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webBrowser.destroyWebView();
    }
}
