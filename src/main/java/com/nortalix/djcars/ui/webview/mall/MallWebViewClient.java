/*
 * Reports page start and finish to the owning MallWebView's load listener, flagging pages under
 * the app's assets, and sends load errors to showLoadError.
 */
package com.nortalix.djcars.ui.webview.mall;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortalix.djcars.util.Logger;

/**
 * 标准WebViewClient包装
 */
public class MallWebViewClient extends WebViewClient {
    /**
     * Success flag: set on page start, cleared on error, and reported by onPageFinished.
     */
    private boolean loading;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loading = true;
        Logger.debug("page start:" + url);
        if (((MallWebView) view).getOnLoadChangeListener() != null) {
            // A URL containing the android_asset file prefix, such as a local error page, is
            // reported as an asset page.
            if (url.contains("file:///android_asset")) {
                ((MallWebView) view).getOnLoadChangeListener().onPageStarted(url, true);
            } else {
                ((MallWebView) view).getOnLoadChangeListener().onPageStarted(url, false);
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (((MallWebView) view).getOnLoadChangeListener() != null) {
            if (url.contains("file:///android_asset")) {
                ((MallWebView) view).getOnLoadChangeListener().onPageFinished(loading, true);
            } else {
                ((MallWebView) view).getOnLoadChangeListener().onPageFinished(loading, false);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        ((MallWebView) view).showLoadError(errorCode, description);
        // Cleared after showLoadError so the failed page finishes as unsuccessful; a later page
        // start sets it again.
        loading = false;
    }

}
