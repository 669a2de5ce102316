/*
 * Shows one WebBrowser page that is inflated once and reused when the view is recreated. It also
 * records a tab index for the page to read. setTab() writes the index into the host activity's
 * intent as the "tab" extra and keeps it in currentTab, which ensureReceiver() returns.
 * notifyCallback() loads the initial page once the view exists.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.QuestionCollectPage;
import com.nortalix.djcars.ui.page.PageTabListener;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

public class CheWenIndexFragment extends QuestionCollectPage implements PageTabListener {
    private View rootView;

    WebBrowser webBrowser;

    private int currentTab;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflation happens only on the first call. Later calls return the same rootView, detached
        // from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.page_che_wen_index, container, false);
            webBrowser= (WebBrowser) rootView.findViewById(R.id.webView);
            webBrowser.disableWhenHorizontalMove(true);
        }
        return detachFromParent(rootView);
    }

    public void setTab(int tab) {
        // getActivity() returns null when the fragment is not attached, so this call needs an
        // attached fragment.
        getActivity().getIntent().putExtra("tab",tab);
        currentTab = tab;
    }

    public int ensureReceiver() {
        // Returns the index last passed to setTab(), or 0 if setTab() was never called.
        return currentTab;
    }

    public void notifyCallback() {
        if (webBrowser!=null){
            // Does nothing until onCreateView() has found the WebBrowser.
            webBrowser.loadInitPage();
        }
    }

    @Override
    public String getStatisticsName() {
        return "CheWenIndexFrag";
    }

    @Override
    public void scrollToTop() {
        if (webBrowser != null) {
            webBrowser.getRefreshableView().scrollTo(0, 0);
        }
    }
}
