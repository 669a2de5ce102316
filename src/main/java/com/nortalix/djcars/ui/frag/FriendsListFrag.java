/*
 * A paged list fragment whose only changes are filter type 1 and its page name.
 */
package com.nortalix.djcars.ui.frag;

import com.nortalix.djcars.ui.frag.base.PagedListFragment;

/**
 * 好友列表
 */
public class FriendsListFrag extends PagedListFragment {

    @Override
    protected int getFilterType() {
        return 1;
    }

    @Override
    public String getPageName() {
        return "FriendsListFrag";
    }
}
