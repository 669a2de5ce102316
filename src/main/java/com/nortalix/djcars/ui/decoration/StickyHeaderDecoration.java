/*
 * Shows section headers in a vertical list from a map of adapter position to header text, where
 * each key marks the first row of a group. getItemOffsets reserves a header-high gap above each
 * such row, onDraw paints the header band and text into that gap as it scrolls, and onDrawOver
 * paints a pinned copy at the top for the group of the first visible row, pushing it up as the
 * next group's first row arrives. The layout manager must be a LinearLayoutManager, since
 * onDrawOver casts to it. The map is held by reference and read on every pass.
 */
package com.nortalix.djcars.ui.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortalix.djcars.R;
import com.nortalix.djcars.util.DensityUtils;

import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    private final String TAG = StickyHeaderDecoration.class.getSimpleName();
    /**
     * Keys are adapter positions; a row with no key belongs to the nearest key at or before it.
     */
    private Map<Integer, String> headers;
    private int headerHeight;
    private Paint textPaint;
    private Paint backgroundPaint;
    private int textPaddingLeft;
    private Context context;
    /**
     * textHeight and textBaseline come from the font metrics and centre the text vertically in the
     * header band; both are recomputed whenever the text size changes.
     */
    private int textHeight;
    private int textBaseline;

    public StickyHeaderDecoration(Context context, Map<Integer, String> headers) {
        this.context = context;
        Resources resources = this.context.getResources();
        this.headers = headers;
        headerHeight = DensityUtils.dpToPx(context, 24.0F);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(ContextCompat.getColor(this.context, R.color.common_bg_color));
        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(this.context, R.color.text_color_gray_75));
        textPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.text_size_16));

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // FontMetrics.top is negative (above the baseline) and bottom positive, so their
        // difference is the full line height, while bottom alone is the drop below the baseline.
        textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        textBaseline = (int) fontMetrics.bottom;
        textPaddingLeft = DensityUtils.dpToPx(context, 16.0F);
    }

    /**
     * Read by getItemOffsets and both draw passes, so a new height applies once the list lays out
     * and redraws again.
     */
    public void setHeaderHeight(int height) {
        this.headerHeight = height;
    }

    public void setTextPaddingLeft(int textPaddingLeft) {
        this.textPaddingLeft = textPaddingLeft;
    }

    public void setTextColor(@ColorRes int textColorResId) {
        textPaint.setColor(ContextCompat.getColor(context, textColorResId));
    }

    /**
     * Metrics are recomputed here because the centring math depends on them; changing only the
     * paint's size would leave the old height and baseline in use.
     */
    public void setTextSize(float txtSize) {
        textPaint.setTextSize(txtSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = (int) (fontMetrics.bottom - fontMetrics.top);
        textBaseline = (int) fontMetrics.bottom;
    }

    public void setBackgroundColor(@ColorRes int backgroundColorResId) {
        backgroundPaint.setColor(ContextCompat.getColor(context, backgroundColorResId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int top = 0;

        int itemPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // Only rows that start a group get a top offset; every other row gets none, and left,
        // right and bottom always stay zero.
        if (headers.containsKey(itemPosition)) {
            top = headerHeight;
        }

        outRect.set(0, top, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // The background spans the parent's inner width, while the text's x position uses the
        // child's padding instead.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {

            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int position = layoutParams.getViewAdapterPosition();

            // draw header
            if (headers.containsKey(position)) {
                drawHeader(c, left, right, child, layoutParams, position);
            }
        }
    }

    /**
     * The text baseline is top - (headerHeight - textHeight) / 2 - textBaseline, which centres the
     * text's line box in the band; e.g. headerHeight 72, textHeight 50 and textBaseline 12 give
     * top - 23, so the box runs from top - 61 to top - 11 inside the band from top - 72 to top.
     */
    private void drawHeader(Canvas c, int left, int right,
                            View child, RecyclerView.LayoutParams layoutParams, int position) {
        // Draw the background view
        final int top = child.getTop() - layoutParams.topMargin;

        c.drawRect(left, top - headerHeight,
                right, top, backgroundPaint);

        // Draw the header text
        c.drawText(headers.get(position), child.getPaddingLeft()+ textPaddingLeft,
                top - (headerHeight - textHeight) / 2 - textBaseline,
                textPaint);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)parent.getLayoutManager();
        // Get the position of the first visible item
        int curPosition = linearLayoutManager.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when no row is
        // visible, e.g. for an empty list.
        if (curPosition == -1) {
            return;
        }

        RecyclerView.ViewHolder topHolder = parent.findViewHolderForAdapterPosition(curPosition);
        // The holder can be absent for a position not yet laid out; then nothing is pinned this
        // frame.
        if (topHolder == null) {
            return;
        }
        View topChild = topHolder.itemView;

        // Find the header text of the current group
        String curHeaderText= findHeaderText(curPosition);
        // null only when no key exists at or before the first visible row, so rows above the first
        // header get no pinned header.
        if (curHeaderText == null) {
            return;
        }

        // Check if this is the last sticky header, otherwise push the current header up when the next group arrives
        boolean isLastGroup = false;
        if (findHeaderText(curPosition + 1) == null) {
            isLastGroup = true;
        }
        String nextHeaderText = findHeaderText(curPosition + 1);
        boolean translate = false;
        // The texts differ only when position curPosition + 1 is itself a key with different text,
        // i.e. the next row starts a new group.
        if (!isLastGroup && !curHeaderText.equals(nextHeaderText)) {
            // Start to push next headerView up, need to "Push" this text.
            if (topChild.getHeight() + topChild.getTop() < headerHeight) {
                translate = true;
                // save is paired with the restore at the end only when translating, so the shift
                // does not carry over into later drawing on the shared canvas.
                c.save();
                c.translate(0, topChild.getHeight() + topChild.getTop() - headerHeight);
            }
        }

        // Draw the sticky header to the current screen.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getRight() - parent.getPaddingRight(),
                headerHeight + parent.getPaddingTop(),
                backgroundPaint);

        // Draw the sticky header content to the current screen.
        c.drawText(curHeaderText, topChild.getPaddingLeft() + textPaddingLeft,
                parent.getPaddingTop() + headerHeight - (headerHeight - textHeight) / 2 - textBaseline,
                textPaint);

        if (translate) {
            c.restore();
        }
    }

    /**
     * Walks backwards from targetPos to 0 and returns the text of the first key found, so a row
     * inherits its group's header; it costs up to targetPos + 1 lookups and returns null for
     * negative positions or when no key precedes.
     */
    private String findHeaderText(int targetPos) {
        for (int i = targetPos; i >= 0; i--) {
            if (headers.containsKey(i)) {
                return headers.get(i);
            }
        }
        return null;
    }
}
