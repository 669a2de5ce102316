package com.nortalix.djcars.ui.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.Logger;

public class BridgeWebViewClient extends WebViewClient {

  /**页面是否加载成功*/
  private boolean loadOk = true;
  /**是否重定向中*/
  private boolean redirecting;

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    BaseWebView webView = (BaseWebView) view;
    if (url != null && url.length() > SCHEME_PREFIX.length() &&
        url.startsWith(SCHEME_PREFIX)) {
      try {
        Uri uri = Uri.parse(url.substring(SCHEME_PREFIX.length()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        view.getContext().startActivity(intent);
      } catch (Exception e) {
        Logger.error("no scheme recieve the intent:" + e.getMessage());
      }
      return true;
    }
    // Asset and http links are loaded again through loadUrl with redirecting set. Other links,
    // such as https, return false, and the WebView loads them itself.
    if ((url != null && (url.contains("file:///android_asset")) || url.contains("http://"))) {
      Logger.debug("should override loading:" + url);
      redirecting = true;
      webView.loadUrl(url);
      return true;
    }
    return false;
  }

  @Override
  public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
    String[] urls = url.split("\\?");
    if (!view.getUrl().endsWith("") && urls.length >= 1 && urls[0].endsWith("")) {
      Logger.debug("url---->" + url);
      PageNavigator.openVideoPlayDefault(view.getContext(), url);
      view.post(new Runnable() {
        @Override
        public void run() {
          view.stopLoading();
          view.reload();
        }
      });
    }
    return super.shouldInterceptRequest(view, url);
  }

  private static final String SCHEME_PREFIX = "scheme:///";

  @Override
  public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
    super.onPageStarted(webView, s, bitmap);
    // Reset for each page, so an error from an earlier load is not reported for this one.
    loadOk = true;
    BaseWebView baseWebView = (BaseWebView) webView;
    baseWebView.setIsLoading(true);

    if (baseWebView.getOnLoadChangeListener() != null) {
      // Asset pages are reported with isAsset true and are not recorded; other URLs are saved with
      // setLoadUrl before the listener is told.
      if (s.contains("file:///android_asset")) {
        baseWebView.getOnLoadChangeListener().onPageStarted(s, true);
      } else {
        baseWebView.setLoadUrl(s);
        baseWebView.getOnLoadChangeListener().onPageStarted(s, false);
      }
    }
  }

  @Override
  public void onPageFinished(WebView webView, String s) {
    super.onPageFinished(webView, s);
    BaseWebView baseWebView = (BaseWebView) webView;
    // Automatic image loading is switched back on if it is off when the page finishes.
    if (!baseWebView.getSettings().getLoadsImagesAutomatically()) {
      baseWebView.getSettings().setLoadsImagesAutomatically(true);
    }
    baseWebView.setIsLoading(false);

    if (baseWebView.getOnLoadChangeListener() != null) {
      if (s.contains("file:///android_asset")) {
        baseWebView.getOnLoadChangeListener().onPageFinished(loadOk, true);
      } else {
        baseWebView.getOnLoadChangeListener().onPageFinished(loadOk, false);
      }
    }

    if (redirecting) {
      redirecting = false;
    }
  }

  @Override
  public void onReceivedError(final WebView view, int errorCode, final String description, String
      failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    Logger.error("page received error: code:" + errorCode + "description:" + description);
    BaseWebView baseWebView = (BaseWebView) view;
    baseWebView.onLoadError(errorCode, description);
    // Cleared here and reset only in onPageStarted, so the next onPageFinished reports the load as
    // failed.
    loadOk = false;
  }

  @Override
  public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final
  SslError
    error) {
    Logger.error("ssl error--------->" + error.toString());
    // a page with a certificate error is not loaded; the dialog tells the user so
    ConfirmDialog confirmDialog = ConfirmDialog.newInstance(view.getContext().getString(R.string
        .error_ssl_invalid));
    confirmDialog.setConfirmListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Both buttons cancel, so the page never proceeds past the certificate error.
        handler.cancel();
      }
    });
    confirmDialog.setCancelListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        handler.cancel();
      }
    });
    // The view's context must be a FragmentActivity, because the dialog is shown through its
    // support fragment manager.
    confirmDialog.showDialog(((FragmentActivity)view.getContext()).getSupportFragmentManager());
  }
}
