/*
 * Shows a web page inside a WebView wrapped in a pull-to-refresh frame, with a close button added
 * to the inherited toolbar. The page URL comes from the launching intent's "flexible_url" extra.
 * onCreate sets the layout, binds and builds the views, configures the WebView and refresh header,
 * and then loads the URL. MallWebViewClient ties the pieces together: each page start shows the
 * refresh spinner, each finish hides it and shows the close button only when the WebView has
 * history to go back to. A load error replaces the page with a local fallback page, chosen by
 * whether the device has a network.
 */
package com.nortalix.djcars.ui.page;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

public class TaobaoMallPage extends BaseActivity {
    private PtrFrameLayout ptrFrame;
    private WebView mallWebView;

    /**
     * Added to the toolbar in bindViews and shown or hidden by MallWebViewClient; a click finishes
     * the activity at once instead of stepping back through web history.
     */
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because bindViews looks up ptr_frame and webView with
        // findViewById, which finds nothing before this.
        setContentView(R.layout.page_taobao_mall);
        initWebPage();
    }

    /**
     * Order matters here: views are bound before they are configured, and the settings and
     * MallWebViewClient are in place before loadUrl, so the first load already uses them.
     */
    private void initWebPage() {
        bindViews();

        setupWebSettings();
        setupPullToRefresh();

        final String url = getIntent().getStringExtra("flexible_url");
        mallWebView.loadUrl(url);
        // Shows the spinner at once. This does not start a second load, because onRefreshBegin
        // skips reload for auto refreshes.
        ptrFrame.autoRefresh();
    }

    private void bindViews() {
        ptrFrame = (PtrFrameLayout) findViewById(R.id.ptr_frame);
        mallWebView = (WebView) findViewById(R.id.webView);

        // titleView and toolbar are inherited fields and must already exist when this runs.
        titleView.setText(R.string.title_dj_cars_mall);
        // prepare toolbar
        titleView.setPadding(0, 0, DensityUtils.dpToPx(this, 100.0F), 0);

        closeButton = new ImageView(this);

        // A 48dp square with 10dp padding on each side leaves 48 - 2*10 = 28dp for the close icon.
        int closeButtonWidth = DensityUtils.dpToPx(this, 48.0F);
        Toolbar.LayoutParams layout = new Toolbar.LayoutParams(closeButtonWidth, closeButtonWidth);
        closeButton.setLayoutParams(layout);
        int closeButtonPadding = DensityUtils.dpToPx(this, 10.0F);
        closeButton.setPadding(closeButtonPadding, closeButtonPadding, closeButtonPadding, closeButtonPadding);
        closeButton.setImageResource(R.drawable.ic_close_gray);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE rather than GONE keeps the button's space in the toolbar. onPageFinished shows
        // it once the WebView can go back.
        closeButton.setVisibility(View.INVISIBLE);
        toolbar.addView(closeButton);
    }

    /**
     * Builds a MaterialHeader tinted with main_color as the refresh header, and decides when a
     * pull may start and what it does.
     */
    private void setupPullToRefresh() {
        MaterialHeader indicator = new MaterialHeader(this);
        indicator.setColorSchemeColors(new int[]{getResources().getColor(R.color.main_color)});
        indicator.setLayoutParams(new PtrFrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        indicator.setPadding(0, DensityUtils.dpToPx(this, 15.0F), 0, DensityUtils.dpToPx(this, 10.0F));
        // The header and the frame are linked both ways: the header gets the frame here, and it is
        // registered below as a UI handler so it follows the pull progress.
        indicator.setPtrFrameLayout(ptrFrame);
        ptrFrame.setPinContent(true);
        ptrFrame.setHeaderView(indicator);
        ptrFrame.addPtrUIHandler(indicator);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View header, View content) {
                // A pull is allowed only when mallWebView can be pulled down, that is, when the
                // page is scrolled to its top. Scrolling up inside the page is therefore not taken
                // as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrame, mallWebView, content);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout directLogOutFrame) {
                // initWebPage and onPageStarted call autoRefresh only to show the spinner while a
                // load is already running. Only a pull by the user reloads. This matters because
                // reload fires onPageStarted, whose autoRefresh would otherwise reload again in a
                // loop.
                if (!directLogOutFrame.isAutoRefresh()) {
                    mallWebView.reload();
                }
            }
        });
    }

    private void setupWebSettings() {
        WebSettings settings = mallWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of app cache.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        // Below KITKAT, images start out not loading automatically. onPageFinished switches it on,
        // so on those versions images wait until the first page has finished loading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        settings.setLightTouchEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        // MallWebViewClient drives the spinner, the close button and the error pages.
        mallWebView.setWebViewClient(new MallWebViewClient());
        mallWebView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and leaves the activity only when there is no
        // history left.
        if (mallWebView.canGoBack()) {
            mallWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Links page loading to the refresh frame and the close button, and swaps a failed load for a
     * local error page.
     */
    private class MallWebViewClient extends WebViewClient {
        /**
         * These codes are final fields with constant initializers, which makes them compile-time
         * constants. That is what lets them serve as case labels in loadFallbackPage.
         */
        private final int serverDownCode = 0;
        private final int noDataCode = 1;
        private final int networkErrorCode = 2;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After any page finishes, images load automatically for the rest of this WebView's
            // life. This changes something only below KITKAT.
            view.getSettings().setLoadsImagesAutomatically(true);

            if (mallWebView.canGoBack()) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.INVISIBLE);
            }
            // Ends the spinner started either by autoRefresh in onPageStarted or by the user's
            // pull.
            ptrFrame.refreshComplete();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every load shows the spinner here, including link clicks, reloads and fallback
            // pages.
            ptrFrame.autoRefresh();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // The fallback page loads like any other page, so it passes through onPageStarted and
            // onPageFinished as well.
            showLoadError(errorCode, description);
        }

        private void showLoadError(int errorCode, String description) {
            // 记录加载失败的日志
            Logger.error(String.format(getString(R.string.webview_load_fail),
                    mallWebView.getUrl(), "" + errorCode, description));

            // 网络不可用时显示无网络页面，否则显示服务器开小差
            if (!DeviceUtils.isNetworkAvailable()) {
                loadFallbackPage(networkErrorCode);
            } else {
                loadFallbackPage(serverDownCode);
            }
        }

        private void loadFallbackPage(int errorCode) {
            // Any code other than the three constants reaches default and loads nothing.
            switch (errorCode) {
                case serverDownCode:
                    loadPageByKey("server_down");
                    break;
                case noDataCode:
                    loadPageByKey("no_data");
                    break;
                case networkErrorCode:
                    loadPageByKey("network_not_available");
                    break;
                default:
                    break;
            }
        }

        private void loadPageByKey(String key) {
            // UriRegistry maps the key to a page URL, using this activity as the context.
            mallWebView.loadUrl(UriRegistry.getPageUrl(
                    TaobaoMallPage.this, key));
        }
    }
}
