/*
 * Specialises SearchCategoryPage with search type 1, which maps to typeIds[0], and the
 * search_post_hint string as the empty-input hint.
 */
package com.nortalix.djcars.ui.page.search;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.search.base.SearchCategoryPage;

/**
 * 搜干货
 */
public class SearchPostPage extends SearchCategoryPage {

    @Override
    protected int getSearchType() {
        return 1;
    }

    @Override
    protected String getHintText() {
        return getResString(R.string.search_post_hint);
    }
}
