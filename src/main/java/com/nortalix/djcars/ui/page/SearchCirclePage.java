/*
 * Gives SearchActivity the common search layout, input id, hint, result browser id and the
 * search_circle path, and turns the cancel button into a back press.
 */
package com.nortalix.djcars.ui.page;

import android.view.View;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.SearchActivity;

/**
 * 搜索车友会: circles found by keyword (web page search_circle).
 */
public class SearchCirclePage extends SearchActivity {

    @Override
    protected void setupSearchView() {
        super.setupSearchView();
        findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_common_search;
    }

    @Override
    protected int getSearchInputId() {
        return R.id.keyword_et;
    }

    @Override
    protected int getSearchHintId() {
        return R.string.search_circle_hint;
    }

    @Override
    protected int getWebBrowserId() {
        return R.id.search_result;
    }

    @Override
    protected String getSearchPath() {
        return "search_circle";
    }

    @Override
    public void onClick(View v) {
        // Only cancel_tv is handled; super.onClick is not called, so any other click sent here
        // does nothing.
        if (v.getId() == R.id.cancel_tv) {
            onBackPressed();
        }
    }
}
