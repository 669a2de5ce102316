/*
 * Hosts one WebBrowser, configured from fragment arguments: a uri or a full url, whether to start
 * loading, horizontal-move handling and cache use. The browser is built either ahead of time by
 * initWebBrowser() or on the first onCreateView(). Later view creations reuse it and only fill in
 * an empty start address. ensureReceiver() and refresh() load the initial page on demand, and
 * onDestroy() destroys the web view.
 */
package com.nortalix.djcars.ui.frag;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.page.OnVerticalScrollListener;
import com.nortalix.djcars.ui.page.PageTabListener;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

/**
 * 专门用来承载核心的WebBrowser
 */

@org.androidannotations.annotations.EFragment
public class WebFragment extends BaseFragment implements PageTabListener {

    @org.androidannotations.annotations.FragmentArg("statisticsName")
    String statisticsName = "WebAppFrag";

    @org.androidannotations.annotations.FragmentArg("init_uri")
    String initUri;

    @org.androidannotations.annotations.FragmentArg("init_url")
    String initUrl;

    @org.androidannotations.annotations.FragmentArg("is_start_load")
    boolean startLoad;

    @org.androidannotations.annotations.FragmentArg("disableWhenHorizontalMove")
    boolean disableWhenHorizontalMove;

    @org.androidannotations.annotations.FragmentArg("isNotUseCache")
    boolean isNotUseCache;

    private WebBrowser webBrowser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (webBrowser==null) {
            // When both initUri and initUrl are set, the url branch runs second and its browser
            // replaces the one built from the uri.
            if (initUri != null) {
                webBrowser = new WebBrowser(getActivity(), initUri, startLoad,isNotUseCache);
            }
            if (initUrl != null) {
                webBrowser = new WebBrowser(initUrl, getActivity(), startLoad,isNotUseCache);
            }
        }else {
            // A browser that already exists, such as one from initWebBrowser() with no address,
            // gets the argument address here. It loads that address only if startLoad is true.
            if (initUri != null&& TextUtils.isEmpty(webBrowser.getInitUri())) {
                webBrowser.setInitUri(initUri);
                if (startLoad) {
                    webBrowser.loadInitPage();
                }
            }
            if (initUrl != null&& TextUtils.isEmpty(webBrowser.getInitUrl())) {
                webBrowser.setInitUrl(initUrl);
                if (startLoad) {
                    webBrowser.loadInitPage();
                }
            }
        }
        // The horizontal-move flag is applied on every view creation, to a new or a reused
        // browser.
        if (webBrowser != null) {
            webBrowser.disableWhenHorizontalMove(disableWhenHorizontalMove);
        }
        return detachFromParent(webBrowser);
    }


    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * AskOthersFragment calls this to load its lazily started tab. It does nothing before a
     * browser exists.
     */
    public void ensureReceiver() {
        if (webBrowser != null) {
            webBrowser.loadInitPage();
        }
    }

    @Override
    public void refresh() {
        ensureReceiver();
    }

    public void pausePage() {
        if (webBrowser != null) {
            webBrowser.reloadPage();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webBrowser != null) {
            webBrowser.destroyWebView();
        }
    }


    /**
     * May run before onCreateView(). A browser built here is then kept by onCreateView(), which only fills in an empty
     * init uri or url.
     */
    public void initWebBrowser(Activity activity, OnVerticalScrollListener onVerticalScrollListener) {
        if (webBrowser==null) {
            webBrowser = new WebBrowser(activity);
        }
        // The listener is set on every call, replacing any earlier one, even on an existing
        // browser.
        webBrowser.setOnVerticalScrolledListener(onVerticalScrollListener);
    }

    public WebBrowser getWebBrowser() {
        return webBrowser;
    }

    @Override
    public String getPageName() {
        return statisticsName;
    }

    @Override
    public void scrollToTop() {
        if (webBrowser != null) {
            webBrowser.getRefreshableView().scrollTo(0, 0);
        }
    }
}
