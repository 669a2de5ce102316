/*
 * Shows a web page from the "flexible_url" argument. The title comes from the "title" argument or,
 * when that is empty, from the page's own title. A toolbar close button appears only while the web
 * view has back history, and Back walks that history before leaving the screen. Time on the page
 * is reported to Baidu StatService under the "statisticsName" argument between resume and pause.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.webview.BaseWebView;
import com.nortalix.djcars.ui.webview.LoadChangeListener;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.util.DensityUtils;

/**
 * 加载网页
 */
@org.androidannotations.annotations.EActivity
public class WebPageActivity extends BaseActivity {

  WebBrowser browser;

  private ImageView closeButton;

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    browser = new WebBrowser(getStringArg("flexible_url"), this, true);

    setContentView(browser);

    titleView.setText(getStringArg("title"));
    titleView.setGravity(Gravity.CENTER);
    // A right padding of 170dp narrows the area in which the title is centred.
    titleView.setPadding(0, 0, DensityUtils.dpToPx(this, 170f), 0);

    closeButton = new ImageView(this);
    int iconSize = DensityUtils.dpToPx(this, 48f);
    Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(iconSize, iconSize);
    closeButton.setLayoutParams(layoutParams);
    int padding = DensityUtils.dpToPx(this, 10f);
    closeButton.setPadding(padding, padding, padding, padding);
    closeButton.setImageResource(R.drawable.ic_close_gray);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    // Hidden at first; onPageFinished shows it once the page can go back, and INVISIBLE keeps its
    // space in the toolbar.
    closeButton.setVisibility(View.INVISIBLE);
    toolbar.addView(closeButton);

    // Page titles are applied only when no title was passed in, so a given title is not
    // overwritten.
    if (TextUtils.isEmpty(getStringArg("title"))) {
      browser.setOnReceivedTitleListener(new BaseWebView.OnReceivedTitleListener() {
        @Override public void onReceivedTitle(String s) {
          titleView.setText(s);
        }
      });
    }
    browser.setOnLoadChangeListener(new LoadChangeListener() {
      @Override public void onPageStarted(String url, boolean isErrorPage) {

      }

      @Override public void onPageFinished(boolean enable, boolean isErrorPage) {
        if (browser.getRefreshableView().canGoBack()) {
          closeButton.setVisibility(View.VISIBLE);
        } else {
          closeButton.setVisibility(View.INVISIBLE);
        }
      }

      @Override public void onProgress(int i) {

      }
    });
  }

  /**
   * Returns true without adding any items.
   */
  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    return true;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    browser.destroyWebView();
  }

  @Override public void onBackPressed() {
    if (browser.getRefreshableView().canGoBack()) {
      browser.getRefreshableView().goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override public void onResume() {
    super.onResume();
    // onPageStart and onPageEnd are paired on resume and pause under the same name, so each
    // visible stretch of the page is measured.
    StatService.onPageStart(this.context, getArgValue("statisticsName"));
  }

  @Override public void onPause() {
    super.onPause();
    StatService.onPageEnd(this.context, getArgValue("statisticsName"));
  }
}
