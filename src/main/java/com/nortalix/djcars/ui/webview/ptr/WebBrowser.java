/*
 * Pull-to-refresh container around a BaseWebView that uses the refresh header as its page-loading
 * indicator. The inner view's load callbacks drive the header. A page start triggers autoRefresh
 * when the indicator is enabled, and a page finish closes it, with one asset-page exception. A
 * failed load while the header shows blocks pulling until the next page start. A manual pull
 * reloads the initial page, which is kept as a URI for BaseWebView.loadUri or as a plain URL and
 * is set by constructors, XML attributes or the load methods. On release after a drag, synthetic
 * move and up events are also sent to the web view.
 */
package com.nortalix.djcars.ui.webview.ptr;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;

import java.lang.reflect.Field;

import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ArgValueProvider;
import com.nortalix.djcars.ui.page.OnVerticalScrollListener;
import com.nortalix.djcars.ui.webview.BaseWebView;
import com.nortalix.djcars.ui.webview.LoadChangeListener;
import com.nortalix.djcars.util.DensityUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class WebBrowser extends PtrClassicFrameLayout {

    /**
     * Created in initWebView from the three-argument constructor, which every other constructor
     * chains to first, so their bodies can use it.
     */
    private BaseWebView webView;
    private LoadChangeListener loadChangeListener;
    // 记录页面是否为assets下文件
    private boolean isAssetPage = false;
    // 是否显示加载界面
    private boolean isIndicator = true;
    /**
     * Notified on every refresh start, manual or automatic, after any reload has been issued.
     */
    private OnRefreshBeginListener refreshBeginListener;
    // 初始化地址
    private String initUrl;
    /**
     * Initial page key for BaseWebView.loadUri; loadInitPage prefers it over initUrl.
     */
    private String initUri;
    // 是否能下拉刷新
    private boolean canRefresh = true;
    // whether a page has finished loading successfully
    private boolean loaded = false;

    public WebBrowser(Context context) {
        this(context, null, 0);
    }

    public WebBrowser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * URL constructors take the string before the context; with the context first, the string is
     * treated as a URI.
     */
    public WebBrowser(String url, Context context) {
        this(context, null, 0);
        this.initUrl = url;
        webView.loadUrl(url);
    }

    public WebBrowser(String url, Context context, boolean autoLoad) {
        this(context, null, 0);
        this.initUrl = url;
        if(autoLoad){
            webView.loadUrl(url);
        }
    }

    public WebBrowser(String url, Context context, boolean autoLoad, boolean noCache) {
        this(context, null, 0);
        if(noCache){
            // Cache mode is set before the load so the first request already skips the cache.
            webView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        this.initUrl = url;
        if(autoLoad){
            webView.loadUrl(url);
        }
    }

    public WebBrowser(Context context, String uri) {
        this(context, uri, true);
    }

    public WebBrowser(Context context, String uri, boolean autoLoad) {
        this(context, null, 0);
        this.initUri = uri;
        // With autoLoad false the URI is only stored, and it loads on loadInitPage or a manual
        // pull.
        if(autoLoad){
            webView.loadUri(uri);
        }
    }

    public WebBrowser(Context context, String uri, boolean autoLoad, boolean noCache) {
        this(context, null, 0);
        if(noCache){
            webView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        this.initUri = uri;
        if(autoLoad){
            webView.loadUri(uri);
        }
    }

    public WebBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWebView(attrs);
        // Called directly so that instances built in code also get the frame's post-inflation
        // setup over the header and web view added above; the framework calls it only after XML
        // inflation.
        onFinishInflate();
    }

    public void setInitUrl(String url){
        this.initUrl = url;
    }

    public String getInitUrl(){
        return this.initUrl;
    }

    public void setInitUri(String uri){
        this.initUri = uri;
    }

    public String getInitUri(){
        return this.initUri;
    }

    /**
     * 加载首页
     */
    public void loadInitPage() {
        // A URI wins over a URL; with neither set, nothing loads.
        if (this.initUri != null){
            webView.loadUri(this.initUri);
        }else if(this.initUrl != null){
            webView.loadUrl(this.initUrl);
        }
    }

    /**
     * Whether the last page load finished successfully.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Loads the initial page again unless a load is under way.
     */
    public void refreshIfNeeded() {
        // Skips the load while the header is refreshing, which includes a page still loading with
        // the indicator shown.
        if (!isRefreshing()) {
            loadInitPage();
        }
    }

    /**
     * 重新加载当前页
     */
    public void reloadPage(){
        webView.reload();
    }

    /**
     * 通过URL加载首页
     * @param url
     */
    public void loadUrl(String url){
        // A null URL is ignored; otherwise it becomes the page a pull reloads, unless initUri is
        // also set.
        if(url != null) {
            this.initUrl = url;
            webView.loadUrl(url);
        }
    }

    /**
     * 通过URI加载首页
     * @param uri
     */
    public void loadUri(String uri){
        if(uri != null) {
            this.initUri = uri;
            webView.loadUri(uri);
        }
    }

    /**
     * 是否显示加载指示器
     * @param indicator
     */
    public void setIsIndicator(boolean indicator){
        this.isIndicator = indicator;
    }

    public void setPostParam(String postParam){
        if (webView != null) {
            webView.setPostParam(postParam);
        }
    }

    private void initWebView(AttributeSet attrs) {
        webView = new BaseWebView(getContext());
        PtrFrameLayout.LayoutParams webviewParams = new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webviewParams);
        addView(webView);

        webView.setOnLoadChangeListener(new LoadChangeListener() {
            @Override
            public void onPageStarted(String url, boolean isAssets) {
                // Remembers whether the most recently started page is an asset page, for the
                // finish check below.
                if (isAssets) {
                    isAssetPage = true;
                } else {
                    isAssetPage = false;
                }
                // 如果页面加载开始，则设置为可刷新
                if(!canRefresh){
                    canRefresh = true;
                }
                // 判定页面loading动画
                if (!isRefreshing() && isIndicator) {
                    // The header doubles as a loading indicator; onRefreshBegin sees this refresh
                    // as automatic and does not reload.
                    autoRefresh();
                }
                if (loadChangeListener != null) {
                    loadChangeListener.onPageStarted(url, isAssets);
                }
            }

            @Override
            public void onPageFinished(boolean isSucc, boolean isAssets) {
                // Set on every finish, refreshing or not, so isLoaded follows the latest load even
                // with the indicator off.
                loaded = isSucc;
                if (isRefreshing()) {
                    // On success the header closes unless the last started page is an asset page
                    // and the finished one is not. A web page finishing after an asset page has
                    // started keeps the header spinning until the asset page finishes, which also
                    // clears the flag.
                    if (isAssets && isSucc) {
                        isAssetPage = false;
                    }
                    if (isSucc) {
                        if (!isAssetPage) {
                            refreshComplete();
                        }
                    } else {
                        refreshComplete();
                        // 当页面加载失败后，不允许刷新。
                        canRefresh = false;
                    }
                }

                if (loadChangeListener != null) {
                    loadChangeListener.onPageFinished(isSucc, isAssets);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });

        MaterialHeader header = new MaterialHeader(getContext());
        // Spinner tinted with the main colour and padded 15 dp above and 10 dp below, converted to
        // pixels for the screen.
        header.setColorSchemeColors(new int[]{getResources().getColor(R.color.main_color)});
        PtrFrameLayout.LayoutParams defaultHeaderParams = new PtrFrameLayout.LayoutParams(PtrFrameLayout.LayoutParams.MATCH_PARENT, PtrFrameLayout.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(defaultHeaderParams);
        header.setPadding(0, DensityUtils.dpToPx(getContext(), 15.0F), 0, DensityUtils.dpToPx(getContext(), 10.0F));
        header.setPtrFrameLayout(this);
        // Pinned content keeps the web page still while the header is pulled over it.
        setPinContent(true);
        setHeaderView(header);
        addPtrUIHandler(header);
        setLastUpdateTimeRelateObject(this);
        setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling needs canRefresh and the web view itself, rather than the content
                // argument, scrolled to its top.
                return canRefresh && PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // An automatic refresh comes from onPageStarted, where a page is already loading,
                // so only a manual pull reloads the initial page.
                if (!frame.isAutoRefresh()) {
                    loadInitPage();
                }
                if (refreshBeginListener != null) {
                    refreshBeginListener.onRefreshBegin();
                }
            }
        });
        // Resistance 1.7 divides the drag, so a 170 px drag moves the header 100 px. A refresh
        // needs 1.2 times the header height, and with pull-to-refresh off it starts on release
        // rather than on crossing that distance.
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(200);
        setDurationToCloseHeader(1000);
        setPullToRefresh(false);
        setKeepHeaderWhenRefresh(true);

        if (attrs != null) {
            // Attribute indexes as read here: 0 uri, 1 url, 2 indicator, 3 noCache, 4 autoLoad. A
            // non-empty url wins, and uri is read only when url is empty.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.WebBrowser);
            String url = ta.getString(1);
            boolean autoLoad = ta.getBoolean(4, true);
            boolean noCache = ta.getBoolean(3, false);
            isIndicator = ta.getBoolean(2, true);

            if (!TextUtils.isEmpty(url)) {
                initUrl = url;
                if(autoLoad){
                    webView.loadUrl(url);
                }
            } else {
                String uri = ta.getString(0);
                if(!TextUtils.isEmpty(uri)){
                    initUri = uri;
                    if(autoLoad){
                        webView.loadUri(uri);
                    }
                }
            }

            if(noCache){
                webView.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

            // The TypedArray goes back to the shared pool and must not be read afterwards.
            ta.recycle();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                webView.setTouching(true);
                break;
            }
            case MotionEvent.ACTION_UP: {
                webView.setTouching(false);
                // PtrFrameLayout keeps its last move event and indicator private: read them reflectively.
                MotionEvent mLastMoveEvent = (MotionEvent) readPtrField("mLastMoveEvent");
                PtrIndicator mPtrIndicator = (PtrIndicator) readPtrField("mPtrIndicator");
                // Only a gesture the frame saw move after the press gets the synthetic events.
                if (mLastMoveEvent != null && mPtrIndicator.hasMovedAfterPressedDown()) {
                    // 模拟长按事件以及弹起事件
                    MotionEvent motionEvent = MotionEvent.obtain(mLastMoveEvent.getDownTime(), mLastMoveEvent.getEventTime() + ViewConfiguration.getLongPressTimeout(), MotionEvent.ACTION_MOVE, mLastMoveEvent.getX(), mLastMoveEvent.getY(), mLastMoveEvent.getMetaState());
                    webView.dispatchTouchEvent(motionEvent);
                    motionEvent = MotionEvent.obtain(mLastMoveEvent.getDownTime(), mLastMoveEvent.getEventTime() + ViewConfiguration.getLongPressTimeout(), MotionEvent.ACTION_UP, mLastMoveEvent.getX(), mLastMoveEvent.getY(), mLastMoveEvent.getMetaState());
                    webView.dispatchTouchEvent(motionEvent);
                }
                break;
            }
        }
        // The real event still reaches the frame afterwards, so its own pull handling runs as
        // usual.
        return super.dispatchTouchEvent(ev);
    }

    private Object readPtrField(String name) {
        try {
            // Looked up on PtrFrameLayout, where the fields are declared, since getDeclaredField
            // on this subclass would not find them; any reflective failure becomes an
            // IllegalStateException thrown from dispatchTouchEvent.
            Field field = PtrFrameLayout.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 设置webview缓存模式
     */
    public void setWebviewCacheMode(int cacheMode) {
        webView.setCacheMode(cacheMode);
    }

    /**
     * 销毁WebView
     */
    public void destroyWebView(){
        // Destroys the inner web view only; it stays a child of this layout.
        webView.destroy();
    }

    public void setWebArgsProvider(ArgValueProvider argsProvider) {
        webView.setWebArgsProvider(argsProvider);
    }

    public void setWebViewOnVerticalScrolledListener(BaseWebView.OnWebViewVerticalScrolledListener listener) {
        webView.setOnWebViewVerticalScrolledListener(listener);
    }

    public void setOnVerticalScrolledListener(OnVerticalScrollListener listener) {
        webView.setOnVerticalScrolledListener(listener);
    }

    public void setOnReceivedTitleListener(BaseWebView.OnReceivedTitleListener titleListener){
        webView.setOnReceivedTitleListener(titleListener);
    }

    public BaseWebView getRefreshableView() {
        return webView;
    }

    public void setOnLoadChangeListener(LoadChangeListener changeListener) {
        this.loadChangeListener = changeListener;
    }

    public int getWebviewScrollY() {
        return webView.getScrollY();
    }

    /**
     * 刷新监听
     */
    public interface OnRefreshBeginListener {
        /**
         * 开始刷新
         */
        void onRefreshBegin();
    }

    public void setOnRefreshBeginListener(OnRefreshBeginListener listener) {
        this.refreshBeginListener = listener;
    }

}
