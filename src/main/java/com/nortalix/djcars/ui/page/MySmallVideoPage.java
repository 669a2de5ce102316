package com.nortalix.djcars.ui.page;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 我的小视频: the current user's small videos, as the "my_small_video" web list.
 */
@EActivity
public class MySmallVideoPage extends BaseActivity {

    @ViewById(R.id.webView)
    WebBrowser webBrowser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webBrowser is bound by the generated subclass once the layout is set.
        setContentView(R.layout.page_my_web);
        titleView.setText(getResString(R.string.title_my_small_video));
        webBrowser.loadUri("my_small_video");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webBrowser.destroyWebView();
    }
}
