package com.nortalix.djcars.ui.webview;

import android.support.annotation.z;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.d.a.a_2;
import com.d.a.b_2;
import com.nortalix.djcars.ui.webview.bridge.Host;

public class BridgeChromeClient extends a_2 {

  private static b_2 bridgeCore;

  public BridgeChromeClient() {
    super((bridgeCore != null) ? bridgeCore :
        (bridgeCore = new b_2("WebApiCore", Host.class)));
  }

  @Override
  public boolean onConsoleMessage(@z ConsoleMessage cm) {
    return true;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    BaseWebView baseWebView = (BaseWebView) view;
    if (baseWebView.getOnLoadChangeListener() != null) {
      baseWebView.getOnLoadChangeListener().onProgress(newProgress);
    }
    super.onProgressChanged(view, newProgress);
  }

  @Override
  public void onReceivedTitle(WebView view, String title) {
    BaseWebView baseWebView = (BaseWebView) view;
    if (baseWebView.getOnReceivedTitleListener() != null) {
      baseWebView.getOnReceivedTitleListener().onReceivedTitle(title);
    }
    super.onReceivedTitle(view, title);
  }
}
