/*
 * ViewPager whose one-argument setCurrentItem always switches pages without the smooth-scroll
 * animation, while the two-argument form still honors the caller's flag.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 当setCurrentItem(int index)调用这个方法的时候，将viewpager设置成无动画切换
 */

public class NoAnimScrollViewPager extends ViewPager {
    public NoAnimScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoAnimScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // Passes the flag through unchanged, so callers can still animate explicitly.
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
