/*
 * A nested pager of four follow lists (cars, topics, products, users), each a web page, and only
 * the first is set to load on its own. The selected tab label is drawn in fake bold. currentTab
 * remembers which label to unbold on the next selection, and a bitmask makes the receiver setup
 * for tabs 1 to 3 happen once, on first selection.
 */
package com.nortalix.djcars.ui.frag;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.frag.base.TabPagerFragment;

/**
 * 关注管理页面
 */
public class FollowManageFrag extends TabPagerFragment {

    private int loadedTabs;
    /**
     * Index of the label currently drawn bold; it starts at 0, matching the bold set at the end of
     * initTabs.
     */
    private int currentTab;

    /**
     * Plain construction with no arguments bundle.
     */
    public static FollowManageFrag creator() {
        return new FollowManageFrag();
    }

    @Override
    protected void initTabs() {
        // Starts from an empty tab bar before adding the four tabs in positions 0 to 3.
        tabBar.removeAllTabs();
        addTab(WebFragmentImpl.builder()
                .page("follow_car")
                .title(getString(R.string.post_car_classify))
                .autoLoad(true)
                .build()
        , getString(R.string.post_car_classify));

        addTab(WebFragmentImpl.builder()
                        .page("follow_topic")
                        .title(getString(R.string.tab_title_topic))
                        .autoLoad(false)
                        .build()
                , getString(R.string.tab_title_topic));

        addTab(WebFragmentImpl.builder()
                        .page("follow_product")
                        .title(getString(R.string.title_product))
                        .autoLoad(false)
                        .build()
                , getString(R.string.title_product));

        addTab(WebFragmentImpl.builder()
                        .page("follow_user")
                        .title(getString(R.string.tab_title_friend))
                        .autoLoad(false)
                        .build()
                , getString(R.string.tab_title_friend));

        // Tab 0 starts bold, matching currentTab's initial value of 0.
        tabBar.getRadioButton(0).getPaint().setFakeBoldText(true);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The old label is unbolded before loadTabOnce updates currentTab. Example: moving from 0
        // to 2 unbolds label 0, bolds label 2, and currentTab becomes 2.
        tabBar.getRadioButton(currentTab).getPaint().setFakeBoldText(false);
        tabBar.getRadioButton(position).getPaint().setFakeBoldText(true);
        loadTabOnce(position);
    }

    protected void loadTabOnce(int position) {
        currentTab = position;
        if (position != 0) {
            // Example: visiting tabs 1 and 3 sets bits 2 and 8, so loadedTabs becomes 10, and
            // neither tab is prepared again.
            final int loadableId = (int) Math.pow(2, position);
            if ((loadedTabs & loadableId) == 0) {
                WebFragment web = (WebFragment) getFragment(position);
                web.ensureReceiver();
                loadedTabs |= loadableId;
            }
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.page_follow_manager;
    }

    @Override
    protected int getTabBarId() {
        return R.id.tab_bar_view;
    }

    @Override
    protected int getPagerId() {
        return R.id.view_pager;
    }

    @Override
    public String getPageName() {
        return "FollowManageFrag";
    }
}
