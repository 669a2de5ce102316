/*
 * Wraps one WebBrowser built in code for the "che_yan_lun" page and offers search from the options
 * menu. The browser is created on the first onCreateView(), reused after that, and destroyed in
 * onDestroy(). The keyword id reaches the page as the host activity's intent extra "keyWordId".
 * That extra is reset to 0 when the browser is first built.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.page.PageTabListener;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

public class CheYanLunChannelFragment extends BaseFragment implements PageTabListener {

    private int keyWordId;

    private WebBrowser webBrowser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (webBrowser==null) {
            // The extra is set before the browser is constructed, so it is already in the intent
            // when the browser is created.
            setKeyWordId(0);
            webBrowser = new WebBrowser(hostActivity,"che_yan_lun",true);
        }
        return detachFromParent(webBrowser);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_search:
                // Opens search with an empty query. The call still goes on to
                // super.onOptionsItemSelected() afterwards.
                PageNavigator.openSearchCheYanLun(hostActivity,"");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webBrowser!=null){
            webBrowser.destroyWebView();
        }
    }

    /**
     * Writes only the intent extra. The keyWordId field is left as it was.
     */
    public void setKeyWordId(int keyWordId) {
        hostActivity.getIntent().putExtra("keyWordId",keyWordId);
    }

    public int ensureReceiver() {
        return keyWordId;
    }
    @Override
    public String getPageName() {
        return "CheYanLunChannelFrag";
    }

    public void reloadPage() {
        // Does nothing until onCreateView() has built the browser.
        if (webBrowser!=null){
            webBrowser.loadInitPage();
        }
    }

    @Override
    public void scrollToTop() {
        if (webBrowser != null) {
            webBrowser.getRefreshableView().scrollTo(0, 0);
        }
    }
}
