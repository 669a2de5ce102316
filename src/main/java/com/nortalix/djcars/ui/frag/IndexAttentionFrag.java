/*
 * Hosts three web tabs in a pager, all loading the same page, and tells them apart by a "type"
 * extra written to the host activity's intent just before a tab first loads. On a page change the
 * position is stored in currentTab. loadTab then loads each tab other than the first once, tracked
 * by one bit per position in loadedTabs. After that the selection is passed to FollowTabState and
 * a PageLeftEvent is posted. onCreate records the fragment in a static instance that the static
 * accessors read, create or clear.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.PageLeftEvent;
import com.nortalix.djcars.ui.frag.base.TabPagerFragment;
import com.nortalix.djcars.ui.webview.ptr.WebBrowser;

import de.greenrobot.event.EventBus;

/**
 * 首页-关注列表
 */
@org.androidannotations.annotations.EFragment
public class IndexAttentionFrag extends TabPagerFragment {
    /** 已加载的 tab，每个 bit 标识一个 tab 是否已经加载过 */
    private int loadedTabs;
    /**
     * Index of the selected tab. onPageSelected(int) sets it before loadTab runs, because loadTab picks the
     * "type" extra from it.
     */
    private int currentTab;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the selected tab is refreshed on return, and only when its browser exists and has
        // already loaded a page; a tab that never loaded is left for loadTab to start.
        if(getFragment(currentTab) instanceof WebFragment) {
            WebBrowser webBrowser = ((WebFragment) getFragment(currentTab)).getWebBrowser();
            if (webBrowser != null && webBrowser.isLoaded()) {
                webBrowser.refreshIfNeeded();
            }
        }
    }

    @Override
    public String getPageName() {
        return "IndexAttentionFrag";
    }

    /** 实例 */
    private static IndexAttentionFrag instance;

    public static IndexAttentionFrag getInstance(){
        return instance;
    }

    /**
     * Creates a plain IndexAttentionFrag only when no instance is recorded, so an instance already
     * set by onCreate is kept.
     */
    public static void ensureInstance() {
        if(null == instance) {
            instance = new IndexAttentionFrag();
        }
    }

    public static void clearInstance(){
        instance = null;
    }

    @Override
    protected void initTabs() {
        // All three tabs share the page "index_follow", so the "type" extra on getActivity()'s intent is
        // what tells them apart. The third tab is built with startLoad(false) and first loads when
        // selected.
        getActivity().getIntent().putExtra("type", currentTab);
        //全部
        WebFragment allTab = WebFragmentBuilder.builder().setInitUri("index_follow")
                .setStatisticsName(getResString(R.string.tab_title_all_follow)).setStartLoad(true).build();
        this.addTab(allTab, getResString(R.string.tab_title_all_follow));
        //文章
        WebFragment articleTab = WebFragmentBuilder.builder().setInitUri("index_follow").setStatisticsName(getResString(R.string.tab_title_article)).setStartLoad(true).build();
        this.addTab(articleTab, getResString(R.string.tab_title_article));
        //我的关注
        WebFragment myFollowTab = WebFragmentBuilder.builder().setInitUri("index_follow").setStatisticsName(getResString(R.string.tab_title_my_follow)).setStartLoad(false).build();
        this.addTab(myFollowTab, getResString(R.string.tab_title_my_follow));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.page_notice;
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
        currentTab = position;
        loadTab(position);
        FollowTabState.setSelectedTab(position);
        // Posted after every page change, whether or not the tab had loaded before.
        EventBus.getDefault().post(new PageLeftEvent());
    }

    /**
     * Position 0 is never handled here, since that tab starts loading when built. For any other
     * position the flag is 2 to the power of position, e.g. position 2 gives 4 (binary 100). A set
     * bit means the tab already loaded, so selecting it again does nothing.
     */
    protected void loadTab(int position){
        if(position != 0) {
            int flag = (int) Math.pow((double) 2, (double) position);
            if ((loadedTabs & flag) == 0) {
                // Maps the selected tab to the type value: tab 0 gives 0, tab 1 gives 2, tab 2
                // gives 1. The extra is written before ensureReceiver starts the tab's load.
                if(currentTab == 0){
                    getActivity().getIntent().putExtra("type", 0);
                }
                if(currentTab == 1){
                    getActivity().getIntent().putExtra("type", 2);
                }
                if(currentTab == 2){
                    getActivity().getIntent().putExtra("type", 1);
                }
                // The cast requires every tab at position 1 or above to be a WebFragment, as
                // initTabs builds them.
                WebFragment webFragment = (WebFragment) this.getFragment(position);
                webFragment.ensureReceiver();
                // The bit is set only after ensureReceiver returns, so if it throws, the tab stays
                // unmarked and is tried again on its next selection.
                loadedTabs |= flag;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean isFragmentVisible_) {
        super.onHiddenChanged(isFragmentVisible_);
        // Fragment.onHiddenChanged receives true when the fragment becomes hidden, so the event is
        // posted as this page is hidden, alongside the one onPageSelected posts on each tab
        // switch.
        if (isFragmentVisible_ ){
            EventBus.getDefault().post(new PageLeftEvent());
        }
    }
}
