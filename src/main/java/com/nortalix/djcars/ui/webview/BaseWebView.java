/*
 * A WebView that turns registry page names into urls, sends loads as a form POST when a body is
 * set, and reports taps, vertical scrolls and arrivals near the bottom to listeners. The
 * constructor enables JavaScript and DOM storage, defers image loading and installs the bridge web
 * and chrome clients; a context that is an ArgValueProvider supplies the registry arguments. When
 * a load fails, onLoadError picks an asset error page from the network state, and the network page
 * carries the kept url so it can be retried. The loading and touching flags are set from outside:
 * loading pauses the bottom callback, and touching is passed along with scroll reports.
 */
package com.nortalix.djcars.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jsbridge.core.JsCallback;
import com.nortalix.djcars.remote.ArgValueProvider;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.ui.page.OnVerticalScrollListener;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's WebView: JS bridge clients, pages named in the uri registry, load and scroll
 * listeners, error pages from the assets.
 */
public class BaseWebView extends WebView {

    /**
     * Codes for showErrorPage; any other value loads nothing.
     */
    public static final int ERROR_SERVER_DOWN = 0;
    public static final int ERROR_NO_DATA = 1;
    public static final int ERROR_NETWORK = 2;

    private LoadChangeListener loadChangeListener;
    private OnReceivedTitleListener receivedTitleListener;
    private OnVerticalScrollListener verticalScrollListener;
    private OnWebViewVerticalScrolledListener webViewScrolledListener;
    private OnEventClickListener eventClickListener;
    private ArgValueProvider argsProvider;
    /** Form body sent with http loads; null loads with GET. */
    private String postParam;
    /** Last non-asset url that started loading; the network error page offers it again. */
    private String loadUrl;
    private boolean loading;
    private boolean touching;

    /**
     * -1 until a bottom listener is set. atBottom records whether the last scroll was already near
     * the bottom, so the callback fires once per arrival.
     */
    private int bottomDistance = -1;
    private JsCallback bottomCallback;
    private boolean atBottom;

    private float downX;
    private float downY;

    public BaseWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An activity that supplies arguments serves as its own provider; other hosts call
        // setWebArgsProvider, or argsProvider stays null.
        if (context instanceof ArgValueProvider) {
            argsProvider = (ArgValueProvider) context;
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(false);
        setWebViewClient(new BridgeWebViewClient());
        setWebChromeClient(new BridgeChromeClient());
    }

    public void setWebArgsProvider(ArgValueProvider argsProvider) {
        this.argsProvider = argsProvider;
    }

    public void setCacheMode(int cacheMode) {
        getSettings().setCacheMode(cacheMode);
    }

    public void setPostParam(String postParam) {
        this.postParam = postParam;
    }

    /**
     * Loads the page the uri registry names {@code uri}, its arguments read from the args provider.
     */
    public void loadUri(String uri) {
        // When the registry gives null, nothing is loaded and the current page stays.
        String url = UriRegistry.getPageUrl(argsProvider, uri);
        if (url != null) {
            loadUrl(url);
        }
    }

    /**
     * Loads the registry page of an action again, so arguments set since (intent extras) are read.
     */
    public void loadAction(String action) {
        loadUri(action);
    }

    @Override
    public void loadUrl(String url) {
        // Only urls starting with http are posted when postParam is set; file and asset urls still
        // load with GET. getBytes uses the platform default charset, which is UTF-8 on Android.
        if (postParam != null && url != null && url.startsWith("http")) {
            postUrl(url, postParam.getBytes());
        } else {
            super.loadUrl(url);
        }
    }

    public LoadChangeListener getOnLoadChangeListener() {
        return loadChangeListener;
    }

    public void setOnLoadChangeListener(LoadChangeListener loadChangeListener) {
        this.loadChangeListener = loadChangeListener;
    }

    public OnReceivedTitleListener getOnReceivedTitleListener() {
        return receivedTitleListener;
    }

    public void setOnReceivedTitleListener(OnReceivedTitleListener listener) {
        this.receivedTitleListener = listener;
    }

    public void setOnVerticalScrolledListener(OnVerticalScrollListener listener) {
        this.verticalScrollListener = listener;
    }

    public void setOnWebViewVerticalScrolledListener(OnWebViewVerticalScrolledListener listener) {
        this.webViewScrolledListener = listener;
    }

    public void setOnEventClickListener(OnEventClickListener listener) {
        this.eventClickListener = listener;
    }

    /**
     * The page's callback is applied each time the scroll comes within {@code distance} pixels of
     * the bottom of the content (once per arrival), never while a page is loading.
     */
    public void setOnScrollBottomListener(int distance, JsCallback callback) {
        this.bottomDistance = distance;
        this.bottomCallback = callback;
        this.atBottom = false;
    }

    public void setIsLoading(boolean loading) {
        this.loading = loading;
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    public void setLoadUrl(String url) {
        this.loadUrl = url;
    }

    public boolean hasVerticalScrollbar() {
        return computeVerticalScrollRange() > computeVerticalScrollExtent();
    }

    /**
     * A touch event that the host took from its own views (see BaseActivity#setWebView).
     */
    public void forwardTouchEvent(MotionEvent event) {
        // Goes straight to WebView's handling, so the tap detection in onTouchEvent below does not
        // run for forwarded events.
        super.onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A tap is an up within the touch slop of the down point on both axes. With a slop
                // of 16px, a move of 10px right and 5px down still counts as a tap, but 20px right
                // does not.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (eventClickListener != null && Math.abs(event.getX() - downX) < slop
                        && Math.abs(event.getY() - downY) < slop) {
                    eventClickListener.onEventClick(event);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scroll listeners hear only vertical changes; a scroll that is only horizontal reports
        // nothing.
        if (t != oldt) {
            if (verticalScrollListener != null) {
                verticalScrollListener.onVerticalScrolled(t, oldt);
            }
            if (webViewScrolledListener != null) {
                webViewScrolledListener.onVerticalScrolled(t, oldt, touching);
            }
        }
        if (bottomCallback != null && !loading) {
            // getContentHeight is in CSS pixels, so it is scaled to view pixels. For example,
            // content 2000 at scale 1.5 gives 3000; with a scroll of 2200 and a view height of
            // 700, 3000 − 2900 = 100, which is near for a distance of 100 but not for 50.
            float contentBottom = getContentHeight() * getScale();
            boolean near = contentBottom - (t + getHeight()) <= bottomDistance;
            if (near && !atBottom) {
                try {
                    // Errors from the JS callback are logged, not thrown, so scrolling carries on.
                    bottomCallback.apply(new Object[]{});
                } catch (Exception e) {
                    Logger.error("js call back error:" + e.getMessage());
                }
            }
            // Reset once the scroll leaves the zone, so coming back fires the callback again.
            atBottom = near;
        }
    }

    /**
     * Called by the client when the page failed: the network page when offline, else the
     * server page.
     */
    public void onLoadError(int errorCode, String description) {
        Logger.error("load " + getUrl() + " failed: " + errorCode + " " + description);
        // With the network up the server is taken to have failed; with it down the retry page is
        // shown.
        showErrorPage(DeviceUtils.isNetworkAvailable() ? ERROR_SERVER_DOWN : ERROR_NETWORK);
    }

    public void showErrorPage(int code) {
        switch (code) {
            case ERROR_SERVER_DOWN:
                loadAssetPage("server_down");
                break;
            case ERROR_NO_DATA:
                loadAssetPage("no_data");
                break;
            case ERROR_NETWORK:
                String retry = "";
                try {
                    // Retries the url kept by setLoadUrl, else the url now shown; String.valueOf
                    // turns a null url into the text "null".
                    retry = URLEncoder.encode(loadUrl != null ? loadUrl : String.valueOf(getUrl()), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.error(e.getMessage());
                }
                // super.loadUrl skips the POST branch above; the encoded url travels in the query
                // string.
                super.loadUrl("file:///android_asset/h5/network_not_available_page.html?url=" + retry);
                break;
            default:
                break;
        }
    }

    private void loadAssetPage(String name) {
        // Error pages come from the registry too, so a name it lacks loads nothing.
        String url = UriRegistry.getPageUrl(argsProvider, name);
        if (url != null) {
            super.loadUrl(url);
        }
    }

    public interface OnReceivedTitleListener {
        void onReceivedTitle(String title);
    }

    /**
     * A tap (down and up without moving) on the web view.
     */
    public interface OnEventClickListener {
        void onEventClick(MotionEvent event);
    }

    public interface OnWebViewVerticalScrolledListener {
        /**
         * @param byTouch whether a finger was on the view when it scrolled
         */
        void onVerticalScrolled(int scrollY, int oldScrollY, boolean byTouch);
    }
}
