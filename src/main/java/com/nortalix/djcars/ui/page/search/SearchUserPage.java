/*
 * Specialises SearchCategoryPage with search type 4, which maps to typeIds[3], and the
 * search_user_hint string as the empty-input hint.
 */
package com.nortalix.djcars.ui.page.search;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.search.base.SearchCategoryPage;

/**
 * 搜车友
 *
 */
public class SearchUserPage extends SearchCategoryPage {

    @Override
    protected int getSearchType() {
        return 4;
    }

    @Override
    protected String getHintText() {
        return getResString(R.string.search_user_hint);
    }
}
