package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Cover flow: the adapter's views stacked around a top one, the neighbours smaller and set aside;
 * a horizontal swipe brings the next or previous view on top.
 */
public class CoverFlowView extends FrameLayout {

    public interface OnImageSwitchListener {
        /** Another view came on top (see getTopViewPosition). */
        void onImageSwitched();
    }

    private BaseAdapter adapter;
    private int topPosition;
    private int visibleViews = 3;
    private OnImageSwitchListener switchListener;
    private final int touchSlop;
    private float downX;
    /** Distance of each child (in child order) from the top position. */
    private final List<Integer> offsets = new ArrayList<>();

    public CoverFlowView(Context context) {
        this(context, null);
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Shows the adapter's views with the one at {@code position} on top. */
    public void setAdapter(BaseAdapter adapter, int position) {
        this.adapter = adapter;
        this.topPosition = position;
        populate();
    }

    /** How many views show at once (the top one and as many on each side); odd. */
    public void setVisibleViews(int count) {
        this.visibleViews = count;
        populate();
    }

    public void setOnImageSwitchStateListener(OnImageSwitchListener listener) {
        this.switchListener = listener;
    }

    public int getTopViewPosition() {
        return topPosition;
    }

    public void setSelection(int position) {
        if (adapter != null && position >= 0 && position < adapter.getCount() && position != topPosition) {
            topPosition = position;
            populate();
            if (switchListener != null) {
                switchListener.onImageSwitched();
            }
        }
    }

    private void populate() {
        removeAllViews();
        offsets.clear();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        topPosition = Math.max(0, Math.min(topPosition, adapter.getCount() - 1));
        int half = visibleViews / 2;
        // The farthest views are added first so the top one is drawn over them.
        for (int distance = half; distance >= 0; distance--) {
            addAt(topPosition - distance, -distance);
            if (distance != 0) {
                addAt(topPosition + distance, distance);
            }
        }
        layoutChildren();
    }

    private void addAt(int position, int offset) {
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        View child = adapter.getView(position, null, this);
        offsets.add(offset);
        addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Sets the neighbours aside by a share of the width and shrinks them by distance. */
    private void layoutChildren() {
        float step = getWidth() / (float) (visibleViews + 1);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int offset = offsets.get(i);
            float scale = 1f - 0.15f * Math.abs(offset);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(offset * step);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutChildren();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop) {
                    setSelection(topPosition + (dx < 0 ? 1 : -1));
                }
                return true;
            default:
                return true;
        }
    }
}
