package com.nortalix.djcars.ui.frag;

/**
 * The tab the follow page shows, kept across its recreation.
 */
public final class FollowTabState {
    private static int selectedTab;

    private FollowTabState() {
    }

    public static void setSelectedTab(int position) {
        selectedTab = position;
    }

    public static int getSelectedTab() {
        return selectedTab;
    }
}
