/*
 * Passes WebView progress values, 0 to 100, to the load listener of the owning MallWebView; it
 * casts the view, so it fits only MallWebView.
 */
package com.nortalix.djcars.ui.webview.mall;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 商城网页解析
 */
public class MallWebChromeClient extends WebChromeClient {

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (((MallWebView) view).getOnLoadChangeListener() != null) {
            ((MallWebView) view).getOnLoadChangeListener().onProgress(newProgress);
        }

        super.onProgressChanged(view, newProgress);
    }
}
