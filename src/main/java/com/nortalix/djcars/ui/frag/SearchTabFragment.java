package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.remote.ArgValueProvider;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.page.search.CategorySearchPage;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

/**
 * One category tab of the search page: the web search results of one type for the host's
 * keyword.
 */
public class SearchTabFragment extends BaseFragment implements ArgValueProvider {
    private static final String ARG_TYPE = "typeId";
    private static final String RESULT_PAGE = "search_all";

    private WebBrowser browser;
    private boolean loaded;

    /** @param type the result type the page asks the server for (0 all) */
    public static SearchTabFragment newInstance(int type) {
        SearchTabFragment fragment = new SearchTabFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (browser == null) {
            browser = new WebBrowser(getActivity(), RESULT_PAGE, false);
            browser.setWebArgsProvider(this);
        }
        return detachFromParent(browser);
    }

    /**
     * Shows the results for the host's current keyword; without {@code force} a tab that already
     * shows results keeps them.
     */
    public void search(boolean force) {
        if (browser == null || (loaded && !force) || TextUtils.isEmpty(keyword())) {
            return;
        }
        loaded = true;
        browser.loadUri(RESULT_PAGE);
    }

    private String keyword() {
        return hostActivity instanceof CategorySearchPage ? ((CategorySearchPage) hostActivity).getKeyword() : null;
    }

    @Override
    public String getArgValue(String key) {
        if (ARG_TYPE.equals(key)) {
            return String.valueOf(getArguments().getInt(ARG_TYPE));
        }
        if ("keyword".equals(key)) {
            String keyword = keyword();
            return keyword == null ? "" : keyword;
        }
        return hostActivity instanceof ArgValueProvider ? ((ArgValueProvider) hostActivity).getArgValue(key) : "";
    }

    @Override
    public String getPageName() {
        return "SearchTabFrag";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (browser != null) {
            browser.destroyWebView();
        }
    }
}
