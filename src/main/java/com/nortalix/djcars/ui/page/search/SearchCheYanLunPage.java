/*
 * Specialises SearchCategoryPage with search type 7 for its history records and the
 * search_che_yan_lun_hint string as the empty-input hint.
 */
package com.nortalix.djcars.ui.page.search;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.search.base.SearchCategoryPage;

/**
 * 搜车评
 *
 */
public class SearchCheYanLunPage extends SearchCategoryPage {

    @Override
    protected int getSearchType() {
        return 7;
    }

    @Override
    protected String getHintText() {
        return getResString(R.string.search_che_yan_lun_hint);
    }
}
