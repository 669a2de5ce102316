/*
 * Lets callers switch how this refresh layout answers hasNestedScrollingParent. While isCanScroll
 * is true, which is the default, it reports no nested-scrolling parent; once setIsCanScroll sets
 * it false, it returns the SwipeRefreshLayout answer.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class ToggleSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean isCanScroll = true;

    public ToggleSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ToggleSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        if (isCanScroll) {
            return false;
        } else {
            return super.hasNestedScrollingParent();
        }
    }

    public void setIsCanScroll(boolean flag) {
        isCanScroll = flag;
    }
}
