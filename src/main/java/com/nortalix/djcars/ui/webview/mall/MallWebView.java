/*
 * Mall browser view that installs MallWebViewClient and MallWebChromeClient, which report back
 * through the load listener held here. Load errors become local pages: showLoadError logs the
 * failure and, by connectivity alone, loads either a server-down page or an offline page that
 * carries the failed URL.
 */
package com.nortalix.djcars.ui.webview.mall;

import android.content.Context;
import android.util.AttributeSet;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.ui.webview.LoadChangeListener;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;
import com.youzan.sdk.web.plugin.YouzanBrowser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MallWebView extends YouzanBrowser {

    private LoadChangeListener loadChangeListener;

    /**
     * Template indexes for loadErrorPage; being final with constant initializers, they are
     * constant expressions and can serve as case labels.
     */
    private final int errorServerDown = 0;

    private final int errorNoData = 1;

    private final int errorNetwork = 2;

    public MallWebView(Context context) {
        this(context, null);
    }

    public MallWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClients();

    }

    public MallWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClients();
    }

    /**
     * 初始化WebViewClient/WebChromeClient
     */
    private void initClients() {
        // Both clients cast the view back to MallWebView to reach its listener and error handling.
        setWebViewClient(new MallWebViewClient());
        setWebChromeClient(new MallWebChromeClient());
    }

    /**
     * 获取页面加载变化监听器
     *
     * @return 页面加载变化监听器
     */
    public LoadChangeListener getOnLoadChangeListener() {
        return loadChangeListener;
    }

    /**
     * 设置页面加载变化监听器
     *
     * @param loadChangeListener 页面加载变化监听器
     */
    public void setOnLoadChangeListener(LoadChangeListener loadChangeListener) {
        this.loadChangeListener = loadChangeListener;
    }

    /**
     * 页面加载错误显示
     *
     * @param errorCode   错误码
     * @param description 错误文字描述
     */
    public void showLoadError(int errorCode, String description) {
        Logger.error(String.format(getContext().getString(R.string.webview_load_fail), getUrl(), String.valueOf(errorCode), description));
        // The error code and description only reach the log; errorNoData is never chosen here.
        if (!DeviceUtils.isNetworkAvailable()) {
            loadErrorPage(errorNetwork);
        } else {
            loadErrorPage(errorServerDown);
        }
    }

    /**
     * 显示错误页面
     *
     * @param errorTemplateIndex 错误模板序号
     */
    public void loadErrorPage(int errorTemplateIndex) {
        // An index other than the three templates loads nothing.
        switch (errorTemplateIndex) {
            case errorServerDown: {
                loadAssetPage("server_down");
                break;
            }
            case errorNoData: {
                loadAssetPage("no_data");
                break;
            }
            case errorNetwork: {
                String localUri = "";
                try {
                    localUri = URLEncoder.encode(getUrl(), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.error(e.getMessage());
                }
                super.loadUrl("file:///android_asset/h5/network_not_available_page.html?url=" + localUri);
                break;
            }
        }
    }

    /**
     * 加载指定名称的页面
     *
     * @param pageName 页面名称
     */
    private void loadAssetPage(String pageName) {
        super.loadUrl(UriRegistry.getPageUrl(null, pageName));
    }

}
