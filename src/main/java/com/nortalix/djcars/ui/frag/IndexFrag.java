/*
 * Builds the home screen's sliding tab bar and pager from a stored JSON tab configuration, puts a
 * fixed headline tab in front, and creates one fragment per tab id. initTabs parses the
 * configuration into messageSummary, fills tabIndexById and calls populateTabs. It then calls
 * loadTabs, which asks the server for a newer configuration and only writes it back to storage.
 * After that, each page change calls loadFragment, which starts a tab's content once (tracked by
 * one bit per position in loadedFragments), and the selected title is bolded. selectTab,
 * getFragmentById, currentTabId and refreshCurrentTab translate between tab ids and pager
 * positions through tabIndexById and messageSummary.orders.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.event.PageLeftEvent;
import com.nortalix.djcars.settings.AppSettings;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.IndexTabsUpdateRequest;
import com.nortalix.djcars.remote.pojo.MessageSummary;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.page.MainTabActivity;
import com.nortalix.djcars.ui.page.SmallVideoPage;
import com.nortalix.djcars.ui.page.PageTabListener;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.slidetab.SlidingTabLayout;
import com.nortalix.djcars.ui.widget.slidetab.SlidingTabStrip;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.StatusBarUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IndexFrag extends BaseFragment implements View.OnClickListener {
    /**
     * Tab ids as they appear in the configuration's orders list; initTabs adds TAB_HOME_INDEX in
     * front of whatever the configuration lists.
     */
    public static final int TAB_HOME_INDEX = 19;
    public static final int TAB_SMALL_VIDEO = 20;
    public static final int TAB_CHE_WEN = 21;
    public static final int TAB_COMMUNITY = 22;
    public static final int TAB_KOL = 23;
    public static final int TAB_CHE_YAN_LUN = 24;
    public static final int TAB_SPECIAL_TOPIC = 25;
    /**
     * Tab configuration in the same JSON shape initTabs parses: parallel orders and titles arrays,
     * plus an updateTime of the kind loadTabs sends as the last update time.
     */
    public static final String DEFAULT_TABS =
        "{\"orders\":[20,21,22,23,24,25],\"titles\":[\"小视频\",\"问答\",\"社区\",\"大咖频道\",\"大家车言论\",\"专题\"],\"updateTime\":1502692478048}";

    /**
     * Init URIs for the tabs shown as web pages; an id without an entry, such as TAB_CHE_WEN, gets
     * null from tabNames.get.
     */
    private static SparseArray<String> tabNames = new SparseArray<String>();
    static {
        tabNames.put(TAB_HOME_INDEX, "home_index");
        tabNames.put(TAB_SMALL_VIDEO, "small_video_hot");
        tabNames.put(TAB_KOL, "kol_channel");
        tabNames.put(TAB_SPECIAL_TOPIC, "special_topic_index");
    }
    @Override
    public String getPageName() {
        return "IndexFrag";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Posted on every pause of the whole page, so listeners learn the page was left whichever
        // tab is showing.
        EventBus.getDefault().post(new PageLeftEvent());
    }

    /** tab 对应的 fragment 是否已经加载，每个 bit 标识一个fragment是否已经加载过，默认都是没加载过的 */
    private int loadedFragments;
    /** 首页tab信息 */
    private AppSettings tabsInfo;
    /** 首页tab配置（顺序、标题、更新时间） */
    private MessageSummary messageSummary;

    /** tab id 和角标的对应关系 */
    private SparseIntArray tabIndexById = new SparseIntArray();
    /** 各 tab 对应的 fragment */
    private List<Fragment> frags = new ArrayList<>();

    private View rootView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private int currentPosition;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and the tabs built only on the first call. Later calls reuse
        // rootView, so the tab fragments and loadedFragments survive the view being destroyed and
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_index, container, false);
            // On API 19 and above, a spacer at the top is given the status bar's height.
            if (Build.VERSION.SDK_INT >= 19) {
                View statusSpace = rootView.findViewById(R.id.status_space);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusSpace
                    .getLayoutParams();
                layoutParams.height = StatusBarUtil.getStatusBarHeight();
                statusSpace.setLayoutParams(layoutParams);
            }
            initViews(rootView);
            initTabs();
        }
        // A reused rootView may still sit in the container of an earlier call, and Android refuses
        // to add a view that already has a parent, so it is removed first.
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(rootView);
        }

        return rootView;
    }

    private void initViews(View view) {
        view.findViewById(R.id.ll_search).setOnClickListener(this);

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.stl_title);
        viewPager = (ViewPager) view.findViewById(R.id.vp_content);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a MainTabActivity host is told the header height: the status bar height plus 92dp
        // converted to pixels.
        if (hostActivity instanceof MainTabActivity) {
            int navHeight =
                StatusBarUtil.getStatusBarHeight() + DensityUtils.dpToPx(hostActivity, 92.0f);
            ((MainTabActivity) hostActivity).setHeaderHeight(navHeight);
        }
    }

    protected void initTabs() {
        // indexTabs on the returned AppSettings holds the configuration as a JSON string, which is
        // parsed below.
        tabsInfo = MainApp.getInstance().getDataManager();

        // 首页tab 标题在 ui 中固定
        messageSummary =
            JSONObject.parseObject(tabsInfo.getIndexTabs().get(), MessageSummary.class);

        // The headline tab is inserted at position 0 of both lists so that orders and titles stay
        // parallel; populateTabs builds nothing when their sizes differ.
        messageSummary.orders.add(0, TAB_HOME_INDEX);
        messageSummary.titles.add(0, getString(R.string.index_title_car_headline));

        // The loop below stores each id's position, e.g. orders [19,20,21] give 19→0, 20→1, 21→2.
        // If an id appears twice, its later position wins. The loop writes the entry for
        // TAB_HOME_INDEX again with the same value.
        tabIndexById.put(IndexFrag.TAB_HOME_INDEX, 0);

        for (int i = 0; i < messageSummary.orders.size(); i++) {
            int order = messageSummary.orders.get(i);
            tabIndexById.put(order, i);
        }

        // 加载tabs
        populateTabs(messageSummary.orders, messageSummary.titles);
        // A click on the tab already showing does not change the page, so it refreshes that tab
        // instead; clicks on other tabs are left to the pager's page change.
        tabLayout.setOnTabClickListener(new SlidingTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                if (viewPager != null && viewPager.getCurrentItem() == position) {
                    refreshCurrentTab();
                }
            }
        });

        // 尝试从服务器拉数据，更新首页tab
        loadTabs();
    }

    /**
     * 刷新当前tab页面。此方法一般用于tab双击时刷新
     */
    public void refreshCurrentTab() {
        // The cast requires the current tab's fragment to implement PageTabListener; otherwise a
        // ClassCastException is thrown.
        PageTabListener pageTabListener =
            (PageTabListener) getFragmentById(currentTabId());

        pageTabListener.refreshPage();
    }


    /**
     * 加载 Tab 数据
     *
     * @param orders:
     *            加载的 id 集合
     * @param titles:
     *            加载tab显示的标题
     */
    private void populateTabs(List<Integer> orders, List<String> titles) {
        // Lists of different sizes, or a null list, leave frags, the adapter and the tab bar
        // untouched.
        if (orders != null && titles != null && orders.size() == titles.size()) {
            // frags is cleared before refilling because position i in the pager must hold the
            // fragment for orders.get(i), and IndexPagerAdapter reads this same list.
            frags.clear();
            // Each id gets one fragment, in list order. Ids 20, 21, 22 and 24 get native
            // fragments, and 23 gets a web tab that waits for selection. Every other id, including
            // 19 and any id unknown here, gets a web tab whose URI comes from tabNames (null for
            // an unknown id). Only 19 starts loading at once.
            for (Integer order : orders) {
                switch (order) {
                    case IndexFrag.TAB_CHE_WEN:
                        frags.add(new CheWenIndexFragment());
                        break;
                    case IndexFrag.TAB_COMMUNITY:
                        frags.add(new CommunityFrag());
                        break;
                    case IndexFrag.TAB_CHE_YAN_LUN:
                        frags.add(new CheYanLunChannelFragment());
                        break;
                    case IndexFrag.TAB_SMALL_VIDEO:
                        frags.add(SmallVideoPage.newInstance());
                        break;
                    case IndexFrag.TAB_KOL:
                        // orders.indexOf finds the first position of the id, so with duplicate ids
                        // the first matching title is used.
                        frags.add(WebFragmentBuilder.builder()
                            .setStatisticsName(titles.get(orders.indexOf(order)))
                            .setInitUri(tabNames.get(order)).setStartLoad(false).setDisableWhenHorizontalMove(true)
                            .build());
                        break;
                    default:
                        frags.add(WebFragmentBuilder.builder()
                            .setInitUri(tabNames.get(order))
                            .setStatisticsName(titles.get(orders.indexOf(order)))
                            .setDisableWhenHorizontalMove(true).setStartLoad(order == IndexFrag.TAB_HOME_INDEX)
                            .build());
                        break;
                }
            }

            viewPager.setAdapter(
                new IndexPagerAdapter(getChildFragmentManager(), frags, titles));
            tabLayout.setIndicatorWidth(DensityUtils.dpToPx(hostActivity, 16.0f));
            tabLayout.setCustomTabView(
                R.layout.slide_tab_title, R.id.tv_title);
            tabLayout.setSelectedIndicatorColors(ContextCompat.getColor(hostActivity, R.color.index_bg));
            tabLayout.setViewPager(viewPager);
            // On a page change the tab's content is started through loadFragment first, then only
            // the selected title is made bold.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // 加载 Tab 页
                    loadFragment(position);
                    // 顶部 Tab 标签设置加粗
                    SlidingTabStrip tabStrip =
                        tabLayout.getTabStrip();
                    // The cast requires every child of the tab strip to be a TextView.
                    for (int i = 0, count = tabStrip.getChildCount(); i < count; i++) {
                        TextView childTitle =
                            (TextView) tabStrip.getChildAt(i);
                        childTitle.getPaint().setFakeBoldText(i==position ? true :false);
                    }
                }
            });
            // ViewPager does not call onPageSelected for the starting position 0, so the first
            // title is bolded here.
            TextView firstTabTitle = (TextView) tabLayout.getTabStrip().getChildAt(0);
            firstTabTitle.getPaint().setFakeBoldText(true);
        }
    }

    /**
     * 尝试加载服务器上的最新tabs配置
     */
    private void loadTabs() {
        // The stored updateTime is sent as the last update time, so the server can report whether
        // a newer configuration exists.
        IndexTabsUpdateRequest indexTabsUpdateRequest =
            new IndexTabsUpdateRequest();
        indexTabsUpdateRequest.typedParam()
            .setLastUpdateTime(messageSummary.updateTime);
        indexTabsUpdateRequest
            .send(new ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    onTabsUpdated((MessageSummary) result);
                }

                public void onTabsUpdated(
                    MessageSummary messageSummary) {
                    // The parameter shadows the messageSummary field, so the field keeps the
                    // configuration in use. A new configuration is only written to storage when
                    // existNew is non-zero; the tabs already shown are not rebuilt, and initTabs
                    // parses the stored value the next time it runs.
                    if (messageSummary.existNew != 0) {
                        // 最新信息更新到本地存储
                        tabsInfo.snapshot().getIndexTabs()
                            .put(JSONObject.toJSONString(messageSummary))
                            .apply();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A failure only logs, and the tabs built from storage stay as they are.
                    Logger.error("error get index tabs");
                }
            });
    }

    /**
     * 尝试加载指定 position 位置的 tab 数据
     *
     * @param position
     *            Tab 的角标
     */
    protected void loadFragment(int position) {
        // currentPosition is 0 and this class never assigns it, so position 0 always returns here;
        // the headline tab there starts loading when it is built. For other positions the bit is 2
        // to the power of position, e.g. position 3 gives 8 (binary 1000); the int holds distinct
        // bits for positions 0 to 30.
        if (position == currentPosition) {
            return;
        }
        // 计算二进制地址
        int tabBit = (int) Math.pow(2, position);

        // 如果当前 Tab 的二进制位为 0 ，表示当前 Tab 没有加载
        if ((loadedFragments & tabBit) == 0) {
            Fragment fragment = frags.get(position);
            // Each fragment type has its own start call; a type not listed, such as the small
            // video page, only has its bit set.
            if (fragment instanceof WebFragment) {
                ((WebFragment) fragment).ensureReceiver();
            } else if (fragment instanceof CheWenIndexFragment) {
                ((CheWenIndexFragment) fragment).notifyCallback();
            } else if (fragment instanceof CommunityFrag) {
                ((CommunityFrag) fragment).reload();
            } else if (fragment instanceof CheYanLunChannelFragment) {
                ((CheYanLunChannelFragment) fragment).reloadPage();
            }
            // 设置 loadedFragments 的 position 位置为 1 ，表示当前Tab已加载
            loadedFragments |= tabBit;
        }
    }

    /**
     * SparseIntArray.get returns 0 for an id not in tabIndexById, so an unknown id selects the
     * first tab.
     */
    public void selectTab(int tabId) {
        int tabIndex = tabIndexById.get(tabId);
        viewPager.setCurrentItem(tabIndex);
    }

    /**
     * Same lookup as selectTab, so an unknown id returns the fragment at position 0.
     */
    public Fragment getFragmentById(int tabId) {
        int tabIndex = tabIndexById.get(tabId);
        return frags.get(tabIndex);
    }

    /**
     * Before the view exists, viewPager is null and 0 is returned; getFragmentById(0) then gives
     * the fragment at position 0 unless 0 is a configured id.
     */
    public int currentTabId() {
        return viewPager == null ? 0
            : messageSummary.orders.get(viewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        // Only the search bar has a click action: it opens the search page and applies the
        // slide-in and slide-out animations to that transition.
        switch (v.getId()) {
            case R.id.ll_search:
                PageNavigator.openSearchAllNew(hostActivity);
                hostActivity.overridePendingTransition(
                    R.anim.bottom_menu_slide_in,
                    R.anim.bottom_menu_slide_out);
                break;
            default:
                break;
        }
    }

    /**
     * Serves fragments and titles by position from the lists populateTabs passes in. It holds
     * references to frags and messageSummary.titles, so those lists must stay in step with the
     * pager.
     */
    private class IndexPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;
        private final List<String> titles;

        public IndexPagerAdapter(FragmentManager fm,
                                 List<Fragment> fragments,
                                 List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
