/*
 * Specialises SearchCategoryPage with search type 2, which maps to typeIds[1], and the
 * search_public_praise_hint string as the empty-input hint.
 */
package com.nortalix.djcars.ui.page.search;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.search.base.SearchCategoryPage;

/**
 * 搜口碑
 *
 */
public class SearchPublicPraisePage extends SearchCategoryPage {

    @Override
    protected int getSearchType() {
        return 2;
    }

    @Override
    protected String getHintText() {
        return getResString(R.string.search_public_praise_hint);
    }
}
