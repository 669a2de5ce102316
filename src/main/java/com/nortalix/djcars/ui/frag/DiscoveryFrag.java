/*
 * A two-tab discovery pager: the "discovery_newest" tab loads on its own, and the
 * "discovery_friends" tab (autoLoad false) gets its receiver set up the first time it is selected.
 * A bitmask field records which positions were prepared, so each tab is prepared once per fragment
 * instance. On API 21 and later a spacer gets a top margin equal to the status bar height before
 * the base class builds the views. Each pause posts a PageLeftEvent on the default EventBus.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.PageLeftEvent;
import com.nortalix.djcars.ui.frag.base.TabPagerFragment;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.util.StatusBarUtil;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * 动态页面
 */
@EFragment
public class DiscoveryFrag extends TabPagerFragment {

    /**
     * Bit n set means the tab at position n has had ensureReceiver called; position 0 is never
     * recorded because it loads on its own.
     */
    private int loadedTabs;

    @Override
    protected void initViews(View rootView) {
        // The spacer's layout params must be LinearLayout params or the cast throws; the margin is
        // set before super.initViews runs.
        if (Build.VERSION.SDK_INT >= 21) {
            View statusSpace = rootView.findViewById(R.id.status_space);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusSpace.getLayoutParams();
            params.topMargin = StatusBarUtil.getStatusBarHeight();
            statusSpace.setLayoutParams(params);
        }

        super.initViews(rootView);
    }

    @Click(R.id.search_iv)
    void onSearchClick(View view) {
        switch (view.getId()) {
            case R.id.search_iv:
                // Opens the all-content search with an empty query.
                PageNavigator.openSearchAll(hostActivity, "", 2);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posts a PageLeftEvent every time this page pauses.
        EventBus.getDefault().post(new PageLeftEvent());
    }

    @Override
    public String getPageName() {
        return "DiscoveryFrag";
    }

    @Override
    protected void initTabs() {
        // Tab order fixes the positions: 0 is the newest feed, which loads on its own; 1 is the
        // friends feed, which loadTabOnce prepares on first selection.
        addTab(WebFragmentImpl.builder()
                        .page("discovery_newest")
                        .title(getString(R.string.tab_title_newest))
                        .autoLoad(true)
                        .build()
                , getString(R.string.tab_title_newest));
        addTab(WebFragmentImpl.builder()
                        .page("discovery_friends")
                        .title(getString(R.string.index_title_attention))
                        .autoLoad(false)
                        .build()
                , getString(R.string.index_title_attention));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.frag_discovery;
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
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Every selection goes through loadTabOnce; selecting a tab again costs only a bitmask
        // check.
        loadTabOnce(position);
    }

    protected void loadTabOnce(int position) {
        if (position != 0) {
            // Example: position 1 gives 2^1 = 2; with loadedTabs 0, (0 & 2) == 0, so the page gets
            // ensureReceiver and loadedTabs becomes 2; a later selection finds the bit set and
            // skips it. A position must stay below 31 to get its own bit in an int.
            final int loadableId = (int) Math.pow(2, position);
            if ((loadedTabs & loadableId) == 0) {
                // The page at this position must be a WebFragment or the cast throws.
                WebFragment web = (WebFragment) getFragment(position);
                web.ensureReceiver();
                loadedTabs |= loadableId;
            }
        }
    }

}
