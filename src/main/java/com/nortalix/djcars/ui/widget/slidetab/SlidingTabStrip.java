/*
 * Draws a bar 2 dp thick below its tab views, whose span and color follow the position and
 * fraction that SlidingTabLayout passes in through onViewPagerPageChanged. Each setter stores its
 * value and invalidates so onDraw repaints.
 */
package com.nortalix.djcars.ui.widget.slidetab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of tab views of a SlidingTabLayout; draws the selection indicator under the selected tab,
 * sliding with the pager.
 */
public class SlidingTabStrip extends LinearLayout {
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorThickness;
    private int[] indicatorColors = {0xFF33B5E5};
    /** Fixed indicator width in px; 0 spans the whole tab. */
    private int indicatorWidth;
    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw by default; this turns it on so the indicator is painted.
        setWillNotDraw(false);
        indicatorThickness = (int) (2 * getResources().getDisplayMetrics().density);
    }

    void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        invalidate();
    }

    void setIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        View selected = getChildAt(selectedPosition);
        float left = selected.getLeft();
        float right = selected.getRight();
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            // Blends toward the next tab: offset 0.25, current tab 0..100 and next tab 100..250
            // give 25..137.5.
            left = selectionOffset * next.getLeft() + (1f - selectionOffset) * left;
            right = selectionOffset * next.getRight() + (1f - selectionOffset) * right;
        }
        if (indicatorWidth > 0) {
            float center = (left + right) / 2;
            // A fixed width is centered on the blended span: span 25..137.5 and width 40 give
            // 61.25..101.25.
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        // Colors cycle by tab position, so the array needs at least one entry.
        indicatorPaint.setColor(indicatorColors[selectedPosition % indicatorColors.length]);
        canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
    }
}
