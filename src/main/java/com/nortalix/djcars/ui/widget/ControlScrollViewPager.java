/*
 * A ViewPager whose swiping can be switched off. While scrollable is false, both touch callbacks
 * return false, so the pager neither intercepts nor handles gestures and they stay with its
 * children. A change takes effect from the next touch event.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @usage 是否可以滚动的viewPager
 * @function viewPager 是否可以左右滑动，不可滑动时屏蔽viewPager的触摸事件，全权交给子view处理
 */

public class ControlScrollViewPager extends ViewPager {

    private boolean scrollable = true;

    public ControlScrollViewPager(Context context) {
        super(context);
    }


    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }


    /**
     * 不可滚动时不消费触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (scrollable) {
            return super.onTouchEvent(ev);
        }

        // Returning false also leaves touches on empty parts of the page unhandled here.
        return false;
    }

    /**
     * 不可滚动时不拦截，交给子view去分发
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }
}
