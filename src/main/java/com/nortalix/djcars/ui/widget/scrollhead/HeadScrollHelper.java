package com.nortalix.djcars.ui.widget.scrollhead;

import android.view.View;

/**
 * Knows the scrollable view under a HeadScrollView's header, to tell whether it is at its top.
 */
public class HeadScrollHelper {

    /** Something (a fragment, a pager page) that shows the current scrollable view. */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    private ScrollableContainer container;
    private View scrollableView;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
        this.scrollableView = null;
    }

    public void setScrollableView(View view) {
        this.scrollableView = view;
        this.container = null;
    }

    public View getScrollableView() {
        return container != null ? container.getScrollableView() : scrollableView;
    }

    /** True when the scrollable view cannot scroll further up (or there is none). */
    public boolean isTop() {
        View view = getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }
}
