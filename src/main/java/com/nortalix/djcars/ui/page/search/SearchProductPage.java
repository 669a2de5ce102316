/*
 * Specialises SearchCategoryPage with search type 5, which maps to typeIds[4], and the
 * search_product_hint string as the empty-input hint.
 */
package com.nortalix.djcars.ui.page.search;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.search.base.SearchCategoryPage;

/**
 * 搜产品
 */
public class SearchProductPage extends SearchCategoryPage {

    @Override
    protected int getSearchType() {
        return 5;
    }

    @Override
    protected String getHintText() {
        return getResString(R.string.search_product_hint);
    }
}
