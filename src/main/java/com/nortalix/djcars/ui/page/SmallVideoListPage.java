/*
 * Hosts two web-backed tabs of short videos, hot and newest, under a toolbar with a search item
 * and a button that opens video recording. The tab shown first comes from the show_tab_index
 * extra, and only that tab's WebFragment is built to load at once. Any other tab is prepared the
 * first time it is selected. currentTab is set in onCreate, read by initTabBar and updated after
 * each page change, and it also picks the fragment refreshed when a post is deleted.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.PostDeletedEvent;
import com.nortalix.djcars.ui.frag.WebFragment;
import com.nortalix.djcars.ui.frag.WebFragmentBuilder;
import com.nortalix.djcars.ui.page.base.TabPagerActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;

public class SmallVideoListPage extends TabPagerActivity {

    /**
     * These indices must match the order in which initTabBar calls addTab.
     */
    public static final int TAB_HOT = 0;
    public static final int TAB_NEWEST = 1;

    /**
     * Bit set of the tabs already prepared by loadTabFragment, with bit n standing for tab
     * position n.
     */
    private int loadedTabs;
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // currentTab is read before super.onCreate because initTabBar uses it to decide which
        // fragment starts loading at once.
        currentTab = getIntent().getIntExtra("show_tab_index", TAB_HOT);
        //表示activity布局不使用base布局
        setUseBaseLayout(false);
        super.onCreate(savedInstanceState);
        initToolbar();
        //设置当前的tab
        setCurrentTab(currentTab);

        findViewById(R.id.add_menu_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageNavigator.openSmallVideoRecordWithPermission(context);
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_go_back_new);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow acts like the back key. Both handled cases still fall through to
                // super, whose result is returned.
                onBackPressed();
                break;
            case R.id.menu_search:
                PageNavigator.openSearchAllNew(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_small_video;
    }

    @Override
    protected void initTabBar() {
        // setStartLoad is true only for the tab chosen in onCreate, so the other tab's page waits
        // until that tab is first selected.
        WebFragment hotFrag = WebFragmentBuilder.builder()
                .setInitUri("small_video_hot")
                .setStartLoad(currentTab == TAB_HOT)
                .build();
        addTab(hotFrag, getResString(R.string.small_video_title_hot));

        WebFragment newestFrag = WebFragmentBuilder.builder()
                .setInitUri("small_video_newest")
                .setStartLoad(currentTab == TAB_NEWEST)
                .build();
        addTab(newestFrag, getResString(R.string.small_video_title_newest));
    }

    private void loadTabFragment(int position) {
        // Reselecting the current tab does nothing. This check works only because onPageSelected
        // calls this method before it changes currentTab.
        if (position == currentTab) {
            return;
        }
        // Example: position 1 gives flag 2. With loadedTabs at 0, the newest tab's receiver is set
        // up and loadedTabs becomes 2, so later visits to that tab skip this step.
        int flag = (int) Math.pow(2, position);
        if ((loadedTabs & flag) == 0) {
            ((WebFragment) getFragment(position)).ensureReceiver();
            loadedTabs = loadedTabs | flag;
        }
    }

    @Override
    protected int getTabBarId() {
        return R.id.tab_bar_view;
    }

    @Override
    protected int getViewPagerId() {
        return R.id.view_pager;
    }

    public void onEventMainThread(PostDeletedEvent event) {
        // After a PostDeletedEvent only the visible tab is refreshed, and a fragment that is not
        // yet available (null) is skipped.
        WebFragment frag = (WebFragment) getFragment(currentTab);
        if (frag != null) {
            frag.refresh();
        }
    }

    @Override
    public void onPageSelected(int index) {
        super.onPageSelected(index);
        // Order matters here, because loadTabFragment compares against the previous currentTab
        // before it is replaced.
        loadTabFragment(index);
        currentTab = index;
    }
}
