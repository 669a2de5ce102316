/*
 * Fragment holding two web-backed tabs, hot and newest, in one container; it switches between them
 * by hiding one child fragment and showing the other. initFragments creates both child
 * WebFragments or recovers them by tag, and only the hot one is told to start loading. A bit mask
 * records which tabs have been opened, so ensureReceiver is called on a tab only on its first
 * selection. refresh and the PostDeletedEvent handler act on whichever tab is current.
 */
package com.nortalix.djcars.ui.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.event.PostDeletedEvent;
import com.nortalix.djcars.ui.frag.WebFragment;
import com.nortalix.djcars.ui.frag.WebFragmentBuilder;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.page.PageTabListener;

/**
 * 小视频页：热门、最新两个标签
 */

public class SmallVideoPage extends BaseFragment implements View.OnClickListener, PageTabListener {
    /**
     * Tab indices double as bit positions in selectedTabsMask; currentTab starts at TAB_HOT
     * because an int field defaults to 0.
     */
    public static final int TAB_HOT = 0;
    public static final int TAB_NEW = 1;

    /**
     * These tags let initFragments find child fragments the child FragmentManager already holds,
     * such as after re-creation, instead of adding duplicates.
     */
    private static final String TAG_HOT_FRAGMENT = "small_video_hot_fragment";
    private static final String TAG_NEW_FRAGMENT = "small_video_new_fragment";

    private View rootView;
    private TextView hotTab, newTab;

    private int currentTab;

    private WebFragment hotFragment;
    private WebFragment newFragment;

    private android.support.v4.app.FragmentManager fragmentManager;

    /**
     * Bit n set means tab n has been selected at least once: hot contributes 1 and new contributes
     * 2, so both opened gives 3.
     */
    private int selectedTabsMask;

    public static SmallVideoPage newInstance() {
        return new SmallVideoPage();
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container,
                  @android.support.annotation.Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls so the tabs and child fragments
        // persist. It is detached from its previous parent before being returned, because a View
        // can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_small_video, container, false);
            bindTabViews(rootView);
            initFragments();
        }
        ViewParent parent = rootView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(rootView);
        }
        return rootView;
    }

    private void bindTabViews(View rootView) {
        hotTab = (TextView) rootView.findViewById(R.id.hot_tv);
        hotTab.setOnClickListener(this);
        newTab = (TextView) rootView.findViewById(R.id.new_tv);
        newTab.setOnClickListener(this);
        // The initial selection matches currentTab's default of TAB_HOT.
        hotTab.setSelected(true);
        newTab.setSelected(false);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    protected void initFragments() {
        fragmentManager = getChildFragmentManager();
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 标记热门页已加载
        selectedTabsMask |= (int) Math.pow(2, TAB_HOT);
        hotFragment = (WebFragment) fragmentManager.findFragmentByTag(TAG_HOT_FRAGMENT);
        if (hotFragment == null) {
            hotFragment = WebFragmentBuilder.builder().setInitUri("small_video_hot").setDisableWhenHorizontalMove(false).setStatisticsName("小视频-热门")
                    .setStartLoad(true).build();
            transaction.add(R.id.page_fl, hotFragment, TAG_HOT_FRAGMENT);
        }
        newFragment = (WebFragment) fragmentManager.findFragmentByTag(TAG_NEW_FRAGMENT);
        if (newFragment == null) {
            newFragment = WebFragmentBuilder.builder().setInitUri("small_video_newest").setStatisticsName("小视频-最新").setDisableWhenHorizontalMove(false)
                    .setStartLoad(false).build();
            transaction.add(R.id.page_fl, newFragment, TAG_NEW_FRAGMENT);
        }
        // Newest starts hidden and hot shown, matching the initial tab styling.
        transaction.hide(newFragment);
        transaction.show(hotFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_tv: {
                selectTab(TAB_HOT);
                break;
            }
            case R.id.new_tv: {
                selectTab(TAB_NEW);
                break;
            }
        }
    }

    public void selectTab(int tabIndex) {
        // Selecting the tab that is already current does nothing.
        if (tabIndex != currentTab) {
            currentTab = tabIndex;
            hotTab.setSelected(tabIndex == TAB_HOT);
            newTab.setSelected(tabIndex == TAB_NEW);

            android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            // With two tabs, the other one is hidden; getFragment treats any index other than
            // TAB_HOT as TAB_NEW.
            transaction.hide(getFragment(tabIndex == TAB_HOT ? TAB_NEW : TAB_HOT));
            transaction.show(getFragment(tabIndex));
            // commitAllowingStateLoss lets the switch go through even after state has been saved,
            // though that change can then be lost on restore.
            transaction.commitAllowingStateLoss();

            // 首次切换到该标签时才加载
            int tabMask = (int) Math.pow(2, tabIndex);
            // Example: the first switch to TAB_NEW gives tabMask 2, and with the mask at 1, 1 & 2
            // is 0. ensureReceiver runs and the mask becomes 3, so later switches skip this block.
            if ((selectedTabsMask & tabMask) == 0) {
                getFragment(tabIndex).ensureReceiver();
                selectedTabsMask |= tabMask;
            }
        }
    }

    private WebFragment getFragment(int tabIndex) {
        return tabIndex == TAB_HOT ? hotFragment : newFragment;
    }

    public void onEventMainThread(PostDeletedEvent event) {
        WebFragment currentFrag = getFragment(currentTab);
        // On a deleted post only the visible tab's page is paused; the null check covers an event
        // arriving before initFragments has run.
        if (currentFrag != null) {
            currentFrag.pausePage();
        }
    }

    @Override
    public String getPageName() {
        return "SmallVideoListFrag";
    }

    @Override
    public void refresh() {
        // Refresh goes only to the visible tab.
        getFragment(currentTab).refresh();
    }
}
