/*
 * Draws the gray divider under each visible row, between fixed left and right insets, except for
 * the last few rows of the list. The row count is stored, not read from the adapter, so callers
 * must keep it current through setItemCount when the data changes.
 */
package com.nortalix.djcars.ui.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortalix.djcars.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int leftInset;
    private final int rightInset;
    // Number of trailing items that get no divider
    private final int trailingSkip;
    /**
     * Compared against adapter positions on every draw; only the constructor and setItemCount
     * change it.
     */
    private int itemCount;

    public DividerDecoration(Context context, int leftInset, int rightInset, int trailingSkip, int itemCount) {
        divider = context.getResources().getDrawable(R.drawable.divider_gray);
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        this.trailingSkip = trailingSkip;
        this.itemCount = itemCount;
    }

    /**
     * Same as the full constructor with no right inset.
     */
    public DividerDecoration(Context context, int leftInset, int trailingSkip, int itemCount) {
        this(context, leftInset, 0, trailingSkip, itemCount);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int left = parent.getPaddingLeft() + leftInset;
        // The right inset is measured from inside the parent's right padding.
        int right = parent.getWidth() - parent.getPaddingRight() - rightInset;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = params.getViewAdapterPosition();
            // Rows get a divider while position < itemCount - trailingSkip; e.g. itemCount 10 and
            // trailingSkip 1 draws under positions 0 to 8 and leaves the last row bare, while
            // trailingSkip 0 gives every row one.
            if (position < itemCount - trailingSkip) {
                // The line sits just below the child's bottom margin, as tall as the drawable's
                // own height, and is drawn over the item content because onDrawOver runs after the
                // children.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * Call after inserts or removals; the new count applies from the next draw pass.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}
