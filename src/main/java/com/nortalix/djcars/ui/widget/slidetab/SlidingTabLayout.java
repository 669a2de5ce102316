/*
 * Holds a SlidingTabStrip inside a horizontal scroller and fills it with one tab per adapter page
 * when a ViewPager is bound. A single PageListener, moved from the old pager to the new one, keeps
 * the strip's indicator, the tabs' selected state and the scroll position in step with the pager.
 * Tab taps notify the optional listener and then select the page. setCustomTabView must be called
 * before setViewPager, since tabs are created only there.
 */
package com.nortalix.djcars.ui.widget.slidetab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable strip of tab titles bound to a ViewPager: one tab per page title, tapping a tab
 * selects its page, the indicator follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final SlidingTabStrip tabStrip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private ViewPager viewPager;
    private OnTabClickListener tabClickListener;
    private int scrollState;
    private final PageListener pageListener = new PageListener();

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to the scroller's width, so weighted tabs share it when
        // they fit.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** Each tab is inflated from this layout, its title put in the given text view. */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    public void setIndicatorWidth(int width) {
        tabStrip.setIndicatorWidth(width);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabClickListener = listener;
    }

    public SlidingTabStrip getTabStrip() {
        return tabStrip;
    }

    public void setViewPager(ViewPager pager) {
        // Clearing the old tabs and listener first keeps a rebind from duplicating tabs or letting
        // the previous pager move the indicator.
        tabStrip.removeAllViews();
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        // The pager needs an adapter by this point; the tab count and titles are read from it once
        // and are not refreshed.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView;
            TextView titleView;
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                // A layout lacking that text view id yields null, and the tab is then added
                // without a title.
                titleView = (TextView) tabView.findViewById(tabViewTextViewId);
            } else {
                titleView = new TextView(getContext());
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // 12 dp of padding converted to pixels.
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                titleView.setPadding(pad, pad, pad, pad);
                tabView = titleView;
            }
            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(position);
                    }
                    viewPager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            if (lp == null) {
                // Tabs without layout params, such as the default TextView, get weight 1 and zero
                // width, so they split the strip evenly.
                lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            }
            tabStrip.addView(tabView, lp);
            tabView.setSelected(i == viewPager.getCurrentItem());
        }
    }

    private void scrollToTab(int position, int offset) {
        View selected = tabStrip.getChildAt(position);
        if (selected != null) {
            int target = selected.getLeft() + offset - (getWidth() - selected.getWidth()) / 2;
            // Centers the tab: tab left 300, width 100, scroller width 400 and offset 0 give 300 -
            // 150 = 150; targets left of 0 are raised to 0.
            scrollTo(Math.max(0, target), 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Skips pages that have no tab, such as ones added to the adapter after the strip was
            // filled.
            if (position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selected = tabStrip.getChildAt(position);
            // The offset as a share of the tab width scrolls the strip smoothly between tabs; 0.5
            // of a 120 px tab adds 60 px.
            scrollToTab(position, selected != null ? (int) (positionOffset * selected.getWidth()) : 0);
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the indicator; only a jump
            // while idle needs it moved here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }
}
