/*
 * A PagedListFragment that asks for filter type 0 and reports the page name "FansListFrag".
 */
package com.nortalix.djcars.ui.frag;

import com.nortalix.djcars.ui.frag.base.PagedListFragment;

public class FansListFrag extends PagedListFragment {

    @Override
    protected int getFilterType() {
        return 0;
    }

    @Override
    public String getPageName() {
        return "FansListFrag";
    }

}
