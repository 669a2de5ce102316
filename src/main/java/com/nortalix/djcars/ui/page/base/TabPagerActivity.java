/*
 * Base for tabbed screens that show fragments in a ViewPager kept in step with a TabBarView radio
 * group. onCreate sets the layout, then initTabs creates the adapter and finds the tab bar before
 * calling initTabBar, so addTab works only from that hook onward. The pager is attached after
 * that. Pager callbacks are forwarded to the tab bar, and tab checks move the pager. The adapter
 * swaps in the fragment instances the fragment manager actually shows.
 */
package com.nortalix.djcars.ui.page.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.nortalix.djcars.ui.widget.TabBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签页的Activity
 */
public abstract class TabPagerActivity extends PostActionActivity implements ViewPager.OnPageChangeListener {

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
        // The limit equals the tab count added so far, so all added pages stay alive once created.
        // With 3 tabs the limit is 3.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(this);
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // A clear or an id outside the group gives -1 and is ignored. Skipping the pager's
                // current index stops a selection that came from the pager from feeding back.
                int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
                if (index >= 0 && viewPager.getCurrentItem() != index) {
                    viewPager.setCurrentItem(index, true);
                    // Tells the tab bar at once instead of waiting for the animated scroll.
                    onPageSelected(index);
                }

            }
        });
    }

    /**
     * Jumps without animation. The pager's page listener then updates the tab bar.
     */
    protected void setCurrentTab(int index){
        viewPager.setCurrentItem(index);
    }

    /**
     * Appends to both the tab bar and the adapter, so tab and page indexes match in the order
     * calls are made.
     */
    protected void addTab(Fragment fragment, String title) {
        tabBar.addTab(title);
        pagerAdapter.addFragment(fragment, title);
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected abstract void initTabBar();

    @IdRes
    protected abstract int getTabBarId();

    @IdRes
    protected abstract int getViewPagerId();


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
     * Keeps fragments and titles in parallel lists indexed by page position.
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
        public Object instantiateItem(ViewGroup container, int position) {
            // The manager may hand back a restored fragment; keep the list pointing at it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Replacing the entry means getFragment returns the displayed instance rather than the
            // one passed to addTab.
            fragments.set(position, fragment);
            return fragment;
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

    /**
     * Returns the list entry, which is the live instance once its page has been created.
     */
    protected Fragment getFragment(int index) {
        return pagerAdapter.getItem(index);
    }

}
