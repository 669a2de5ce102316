/*
 * Moves the header by scrolling this whole layout between 0 and the header's height, maxY, which
 * onMeasure records. onInterceptTouchEvent takes over a vertical drag only when takesScroll allows
 * it: while the header can still hide, or, moving down, when the helper says the inner content is
 * at its top. onTouchEvent then scrolls by each move and starts an OverScroller fling on release,
 * which computeScroll plays out frame by frame. Every position passes through the clamping
 * scrollTo.
 */
package com.nortalix.djcars.ui.widget.scrollhead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * Vertical layout whose first child is a header: scrolling up first moves the header out of
 * sight, then the content scrolls; scrolling down brings the header back once the content is at
 * its top.
 */
public class HeadScrollView extends LinearLayout {
    private final HeadScrollHelper helper = new HeadScrollHelper();
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocityTracker;
    private int maxY;
    private float lastY;
    private float downY;
    private boolean dragging;

    public HeadScrollView(Context context) {
        this(context, null);
    }

    public HeadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFling = configuration.getScaledMinimumFlingVelocity();
        maxFling = configuration.getScaledMaximumFlingVelocity();
    }

    public HeadScrollHelper getHelper() {
        return helper;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // An unspecified height lets the header report its natural height; a 1000 px view with
            // a 200 px header is measured 1200 px tall and scrolls from 0 to 200.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = header.getMeasuredHeight();
        }
        // The content gets the whole height, so it fills the view once the header is gone.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollTo(int x, int y) {
        // scrollBy and the fling both end here, so the header never scrolls past 0 or maxY; with
        // maxY 200, a drag to 230 stops at 200.
        super.scrollTo(x, Math.max(0, Math.min(y, maxY)));
    }

    private boolean takesScroll(float dy) {
        // dy is the finger's movement since the down event. Negative (finger up) hides the header
        // while any of it shows; positive brings it back only from the content's top.
        return (dy < 0 && getScrollY() < maxY) || (dy > 0 && getScrollY() > 0 && helper.isTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                scroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && takesScroll(dy)) {
                    dragging = true;
                    // lastY restarts here so the first scroll step in onTouchEvent does not jump
                    // by the slop already travelled.
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Claiming the down keeps the rest of the gesture coming when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollBy(0, (int) (lastY - ev.getY()));
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000, maxFling);
                int velocity = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocity) > minFling) {
                    // A finger moving up gives a negative velocity but must raise scrollY, hence
                    // the sign flip; the fling is bounded to 0..maxY.
                    scroller.fling(0, getScrollY(), 0, -velocity, 0, 0, 0, maxY);
                    postInvalidateOnAnimation();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Also reached from ACTION_UP through the fall-through, so the tracker is released
                // once per gesture.
                velocityTracker.recycle();
                velocityTracker = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
