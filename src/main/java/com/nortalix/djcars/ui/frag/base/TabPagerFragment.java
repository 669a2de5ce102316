/*
 * Base for a fragment that pairs a ViewPager of child fragments with a TabBarView and keeps the
 * two in step in both directions. The root view is built once and, on later onCreateView calls,
 * detached from its old parent and returned again, so the pager, adapter and tabs survive view
 * recreation. Subclasses supply the layout and view ids and add pages in initTabs through addTab.
 */
package com.nortalix.djcars.ui.frag.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.nortalix.djcars.ui.widget.TabBarView;

import java.util.ArrayList;
import java.util.List;

public abstract class TabPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private View rootView;
    protected ViewPager viewPager;
    protected TabPagerAdapter pagerAdapter;
    protected TabBarView tabBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutRes(), container, false);
            viewPager = (ViewPager) rootView.findViewById(getPagerId());
            tabBar = (TabBarView) rootView.findViewById(getTabBarId());
            pagerAdapter = new TabPagerAdapter();

            // initViews runs before initTabs, and both run before setAdapter, so every tab added
            // through addTab is in the adapter when the pager first asks for its count.
            initViews(rootView);
            initTabs();

            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(this);

            tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View view = group.findViewById(checkedId);
                    // pos is -1 when no child matches checkedId; then the pager is not moved, but
                    // onPageSelected still receives -1.
                    int pos = group.indexOfChild(view);
                    if (pos >= 0 && viewPager.getCurrentItem() != pos) {
                        viewPager.setCurrentItem(pos, true);
                    }

                    // Runs on every check change, so an override of onPageSelected sees tab taps
                    // as well as swipes.
                    onPageSelected(pos);
                }
            });

        }

        return detachFromParent(rootView);
    }

    protected void initViews(View rootView) {

    }

    protected abstract int getTabBarId();

    protected abstract int getPagerId();

    protected void addTab(Fragment fragment, String tabText) {
        tabBar.addTab(tabText);
        pagerAdapter.addFragment(fragment);
    }

    protected Fragment getFragment(int pos) {
        return pagerAdapter.getItem(pos);
    }

    protected void setCurrentPage(int pos) {
        viewPager.setCurrentItem(pos);
        // Offset 0 places the tab indicator exactly on the chosen tab.
        tabBar.onPageScrolled(pos, 0.0f, 0);
    }

    @Override
    public void onPageScrolled(int pos, float offset, int offsetPixels) {
        tabBar.onPageScrolled(pos, offset, offsetPixels);
    }

    @Override
    public void onPageSelected(int pos) {
        tabBar.onPageSelected(pos);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tabBar.onPageScrollStateChanged(state);
    }


    protected abstract void initTabs();

    protected abstract int getLayoutRes();

    protected class TabPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<Fragment>();

        public TabPagerAdapter() {
            // Uses the child fragment manager, so the pages belong to this fragment and not to the
            // activity.
            super(getChildFragmentManager());
        }

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
            // and rebuild its pages.
            return POSITION_NONE;
        }
    }
}
