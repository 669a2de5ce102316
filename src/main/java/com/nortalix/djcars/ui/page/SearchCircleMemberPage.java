package com.nortalix.djcars.ui.page;

import com.nortalix.djcars.R;

/**
 * 搜索成员: users found by keyword for the circle of the circleId extra (web page
 * search_circle_member). typeId 0 invites the user picked into the circle; the web page acts on it.
 */
public class SearchCircleMemberPage extends SearchCirclePage {

    @Override
    protected int getSearchHintId() {
        return R.string.search_user_hint;
    }

    @Override
    protected String getSearchPath() {
        return "search_circle_member";
    }
}
