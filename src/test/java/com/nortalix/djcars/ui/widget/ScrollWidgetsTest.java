/*
 * Robolectric tests of three custom widgets, each built on a bare activity. The header scroll view
 * must keep its scroll position between 0 and the height of its first child. The resize layout
 * must give a later child an ABOVE rule that names the child added before it. The sliding tab
 * layout must build one text tab per pager page and send a tab tap both to its listener and to the
 * pager.
 */
package com.nortalix.djcars.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalix.djcars.ui.widget.scrollhead.HeadScrollView;
import com.nortalix.djcars.ui.widget.slidetab.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The sticky header scrolls only its own height; tabs follow their pager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScrollWidgetsTest {
    /**
     * One set-up activity is the context for every view a test makes. JUnit builds a new test
     * instance for each method, so each test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void headerScrollStopsAtHeaderHeight() {
        HeadScrollView view = new HeadScrollView(activity);
        // The first child is 100 px high and the second 0 px. So the expected range ends at 100:
        // scrolling to 500 lands on 100, and scrolling to -20 lands on 0.
        view.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        view.addView(new View(activity), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Only a measure pass with exact 400 by 800 specs runs before scrolling. No layout pass
        // follows, so the clamp the asserts expect comes from measured sizes alone.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.scrollTo(0, 500);
        assertEquals(100, view.getScrollY());
        view.scrollTo(0, -20);
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void resizeLayoutPutsItsSecondChildAboveTheFirst() {
        ResizeLayout layout = new ResizeLayout(activity);
        View bottom = new View(activity);
        // Id 7 is the value that getRule(ABOVE) on the next child's params must return.
        bottom.setId(7);
        // A width of -1 is MATCH_PARENT. Each child is 10 px high.
        layout.addView(bottom, new ResizeLayout.LayoutParams(-1, 10));
        View top = new View(activity);
        layout.addView(top, new ResizeLayout.LayoutParams(-1, 10));
        assertEquals(7, ((ResizeLayout.LayoutParams) top.getLayoutParams()).getRule(ResizeLayout.ABOVE));
    }

    @Test
    public void tappingATabSelectsItsPage() {
        ViewPager pager = new ViewPager(activity);
        final String[] titles = {"one", "two", "three"};
        // A minimal adapter with three empty pages titled by the array. isViewFromObject can
        // compare identities because instantiateItem returns the page view itself as its key.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return titles.length; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            public CharSequence getPageTitle(int position) { return titles[position]; }
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        SlidingTabLayout tabs = new SlidingTabLayout(activity);
        // Captured locals must be effectively final, so the listener writes the tapped position
        // into this one-element array. The value -1 means no tap has happened yet.
        final int[] clicked = {-1};
        tabs.setOnTabClickListener(new SlidingTabLayout.OnTabClickListener() {
            public void onTabClick(int position) { clicked[0] = position; }
        });
        // Tabs are built from the adapter's count and titles, which gives 3 children, and index 2
        // reads "three".
        tabs.setViewPager(pager);
        assertEquals(3, tabs.getTabStrip().getChildCount());
        assertEquals("three", ((TextView) tabs.getTabStrip().getChildAt(2)).getText().toString());

        // One click on the third tab must reach three places: the listener gets 2, the pager moves
        // to page 2, and that tab is marked selected.
        tabs.getTabStrip().getChildAt(2).performClick();
        assertEquals(2, clicked[0]);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(true, tabs.getTabStrip().getChildAt(2).isSelected());
    }
}
