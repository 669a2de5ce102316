/*
 * Adds a divider line to the header decoration of StickyHeaderDecoration. The title setters pass
 * straight through to the parent's setters. getItemOffsets reserves dividerHeight px below each
 * row, and onDraw paints that gap after the parent has drawn its part. A height of 0, the default,
 * reserves and draws nothing.
 */
package com.nortalix.djcars.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

/**
 * Section headers of a list (see StickyHeaderDecoration) under this group's setter names, plus an
 * optional divider line below each row.
 */
public class SectionItemDecoration extends StickyHeaderDecoration {
    private final Paint dividerPaint = new Paint();
    private int dividerHeight;

    public SectionItemDecoration(Context context, Map<Integer, String> titles) {
        super(context, titles);
        dividerPaint.setColor(0xFFE5E5E5);
    }

    public void setTitleHeight(float height) {
        // The fraction is dropped, so 40.7 becomes 40 px.
        setHeaderHeight((int) height);
    }

    public void setTitleBgColor(@ColorRes int colorResId) {
        setBackgroundColor(colorResId);
    }

    public void setTitleTextColor(@ColorRes int colorResId) {
        setTextColor(colorResId);
    }

    public void setTitlePaddingLeft(int paddingLeft) {
        setTextPaddingLeft(paddingLeft);
    }

    /** Height in px of the line under each row; 0 for none. */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever bottom offset the parent set; this gap is the strip onDraw fills.
        outRect.bottom = dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (dividerHeight <= 0) {
            return;
        }
        // Only attached children are visited, so dividers exist only for rows on screen; each
        // spans the list's width inside its left and right padding.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                    child.getBottom() + dividerHeight, dividerPaint);
        }
    }
}
