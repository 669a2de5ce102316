/*
 * Connects a BaseWebView's page to a shared "WebApiCore" JavaScript bridge backed by Host, passes
 * progress and titles to the view's listeners, and swallows console messages.
 */
package com.nortalix.djcars.ui.webview;

import android.support.annotation.NonNull;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.jsbridge.core.InjectedChromeClient;
import com.jsbridge.core.JsCallJava;
import com.nortalix.djcars.ui.webview.bridge.Host;

public class BridgeChromeClient extends InjectedChromeClient {

  /**
   * Shared by all instances: it is built on the first construction and then reused, so every web
   * view gets the same bridge.
   */
  private static JsCallJava bridgeCore;

  public BridgeChromeClient() {
    super((bridgeCore != null) ? bridgeCore :
        (bridgeCore = new JsCallJava("WebApiCore", Host.class)));
  }

  @Override
  public boolean onConsoleMessage(@NonNull ConsoleMessage cm) {
    // Returning true marks the message as handled, so the default console logging is skipped.
    return true;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    // This client must only be set on a BaseWebView; any other WebView throws a ClassCastException
    // here.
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
