/*
 * Specialises SearchCategoryPage with search type 6, which maps to typeIds[5], and the
 * search_car_hint string as the empty-input hint.
 */
package com.nortalix.djcars.ui.page.search;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.search.base.SearchCategoryPage;

/**
 * 搜车型
 *
 */
public class SearchCarPage extends SearchCategoryPage {

    @Override
    protected int getSearchType() {
        return 6;
    }

    @Override
    protected String getHintText() {
        return getResString(R.string.search_car_hint);
    }
}
