/*
 * Callbacks a web view uses to report load progress, start and finish.
 */
package com.nortalix.djcars.ui.webview;

/**
 * 网页加载的监听器
 */
public interface LoadChangeListener {

  void onProgress(int progress);

  void onPageStarted(String url, boolean isAsset);

  void onPageFinished(boolean isLoadOk, boolean isAsset);
}
