/*
 * Shows an answer's detail in a WebBrowser that is inflated once and kept for the fragment's whole
 * life, so recreating the view reuses the same page. The browser's refreshable view is given to
 * HeadScrollHelper as the scrollable container, and the web view is torn down only in onDestroy.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.page.base.QaBasePage;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;
import com.nortalix.djcars.ui.widget.scrollhead.HeadScrollHelper;

import org.androidannotations.annotations.EFragment;

@EFragment
public class AnswerDetailFrag extends BaseFragment
        implements HeadScrollHelper.ScrollableContainer {
    private View rootView;
    private WebBrowser browser;
    private boolean userVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the browser lookup run only on the first call; later calls return the same
        // view after passing it through detachFromParent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_ask_all_answer_detail, container, false);
            browser = (WebBrowser) rootView.findViewById(R.id.browser);
        }
        return detachFromParent(rootView);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is recorded before the super call. When the fragment becomes invisible, voice
        // playback stops if getActivity() is a QaBasePage.
        userVisible = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && getActivity() instanceof QaBasePage) {
            ((QaBasePage) getActivity()).stopVoice();
        }
    }

    @Override
    public String getPageName() {
        return AnswerDetailFrag.class.getSimpleName();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The browser outlives view recreation, so it is destroyed here rather than when the view
        // goes away.
        if (browser != null)
            browser.destroyWebView();
    }

    public WebBrowser getBrowser() {
        return browser;
    }

    /**
     * Loads the fixed "answer_detail" uri; before onCreateView the browser is null and nothing
     * happens.
     */
    public void trackDetailView(long id, long targetId) {
        if (browser != null) {
            browser.loadUri("answer_detail");
        }
    }


    /**
     * Needs onCreateView to have run, since browser is assigned only there.
     */
    @Override
    public View getScrollableView() {
        return browser.getRefreshableView();
    }
}
