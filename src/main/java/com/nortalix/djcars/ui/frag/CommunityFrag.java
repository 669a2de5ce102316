/*
 * Shows a community channel page in a WebBrowser view and keeps one inflated root view for the
 * life of the fragment. The first onCreateView writes sort type 1 into the host activity's intent
 * extra "sort", inflates the layout and keeps the browser. applyIntent copies an incoming sort
 * (default 2) into that same extra and loads "community_channel". reload and scrollToTop act on
 * the browser only once it exists.
 */
package com.nortalix.djcars.ui.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.page.PageTabListener;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

/**
 * 社区fragment
 */
public class CommunityFrag extends BaseFragment implements PageTabListener {
    /**
     * Fallback sort used by applyIntent when the incoming intent carries no "sort" extra.
     */
    public static final int SORT_DEFAULT = 2;
    private View rootView;
    private WebBrowser webView;

    private AppSettings channelState;
    private int sortType;

    protected void applyIntent(Intent intent) {
        // Only the host activity's intent extra changes here; sortType keeps its earlier value, so
        // getSort can differ from the extra.
        getActivity().getIntent().putExtra("sort", intent.getIntExtra("sort", SORT_DEFAULT));
        webView.loadUri("community_channel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // rootView survives later onCreateView calls, so setSort(1) and inflation happen once per
        // fragment instance and the same tree is returned through detachFromParent.
        if (rootView == null) {
            // setSort calls getActivity(), so the fragment must already be attached when this
            // runs.
            setSort(1);

            rootView = inflater.inflate(R.layout.page_community, container, false);
            webView = (WebBrowser) rootView.findViewById(R.id.browser);
            webView.setEnabled(true);
        }

        return detachFromParent(rootView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                // Opens post search with an empty query; the item still goes to super, so the
                // return value comes from the base class.
                PageNavigator.openSearchPost(hostActivity, "");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setSort(int type) {
        sortType = type;
        getActivity().getIntent().putExtra("sort", type);
    }

    public int getSort() {
        return sortType;
    }

    @Override
    public String getPageName() {
        return "CommunityChannelFrag";
    }

    public void reload() {
        // The browser is null until the first onCreateView, so a call made earlier does nothing.
        if (webView != null) {
            webView.loadInitPage();
        }
    }

    @Override
    public void scrollToTop() {
        if (webView != null) {
            webView.getRefreshableView().scrollTo(0, 0);
        }
    }
}
