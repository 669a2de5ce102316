/*
 * Tabbed base on top of CommentPage that pairs a ViewPager of fragments with a TabBarView radio
 * group. It follows the same order as TabPagerActivity: layout, then initTabs, which calls
 * initTabBar for the subclass's addTab calls before attaching the pager. Pager callbacks are
 * forwarded to the tab bar, and checking a tab moves the pager. Its adapter keeps the fragments
 * passed to addTab, while getFragment asks the fragment manager for the instance it is actually
 * showing.
 */
package com.nortalix.djcars.ui.page.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.nortalix.djcars.ui.widget.TabBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签页的Activity
 */
public abstract class TabViewActivity extends CommentPage implements ViewPager.OnPageChangeListener {

    private FragmentTabAdapter pagerAdapter;

    private ViewPager viewPager;

    protected TabBarView tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initTabs();
    }


    private void initTabs() {
        pagerAdapter = new FragmentTabAdapter();
        tabBar = (TabBarView) findViewById(getTabBarId());
        initTabBar();
        viewPager = (ViewPager) findViewById(getViewPagerId());
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit is set to the number of tabs already added, so every created page
        // stays alive. Four tabs give a limit of 4.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(this);
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // A clear or an id outside the group resolves to -1 and is ignored. The pager's
                // current index is also skipped, so selections coming from the pager do not loop
                // back.
                int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
                if (index >= 0 && viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index, true);
                    onPageSelected(index);
                }

            }
        });
    }

    /**
     * Must be called after initTabs has created the adapter, which in practice means from
     * initTabBar. The order of calls fixes each tab's index.
     */
    protected void addTab(Fragment fragment, String title) {
        tabBar.addTab(title);
        pagerAdapter.addFragment(fragment, title);
    }

    protected abstract int getLayoutId();

    protected abstract void initTabBar();

    protected abstract int getTabBarId();

    protected abstract int getViewPagerId();

    /**
     * Moves without animation and leaves the tab bar update to the pager's page listener.
     */
    public void setCurrentTab(int currentTab) {
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tabBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tabBar.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabBar.onPageScrollStateChanged(state);
    }

    /**
     * Holds fragments and titles in parallel lists and returns the stored instance for each
     * position.
     */
    private class FragmentTabAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        public FragmentTabAdapter() {
            super(getSupportFragmentManager());
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int index) {
            return fragments.get(index);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    protected Fragment getFragment(int index) {
        // After recreation the pager shows the fragment restored by the fragment manager.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + viewPager.getId() + ":" + pagerAdapter.getItemId(index));
        return fragment != null ? fragment : pagerAdapter.getItem(index);
    }
}
