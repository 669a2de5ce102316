/*
 * Draws a list of labels in equal rows down the view and turns touches into label events.
 * onTouchEvent maps the finger's y to a row, clamped to the first or last, and keeps it in
 * selectedIndex, which onDraw paints in a highlight colour. On down the listener hears pressed,
 * then changed; on move it hears changed only when the row differs; on up or cancel it hears
 * released with the last row, and then the selection clears.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical bar of index labels (letters, or any short labels given); touching and sliding over it
 * reports the label under the finger.
 */
public class IndexBar extends View {

    public interface OnLetterTouchListener {
        /** The finger came onto another label (also on first touch). */
        void onLetterChanged(String letter);

        /** The bar was touched on this label. */
        void onLetterPressed(String letter);

        /** The finger left the bar; the last label it was on. */
        void onLetterReleased(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> navigators = new ArrayList<>();
    private OnLetterTouchListener listener;
    private int selectedIndex = -1;

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 11sp, so the text size follows the user's font scale.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNavigators(List<String> navigators) {
        this.navigators = navigators;
        // The old selection may point past the end of the new list, so it is cleared.
        selectedIndex = -1;
        requestLayout();
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnLetterTouchListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        // Rows share the height inside the padding; for example, 260px tall with 10px padding at
        // each end and 24 labels gives 10px rows. The result is zero when the list is empty.
        return navigators.isEmpty() ? 0 : (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) navigators.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < navigators.size(); i++) {
            paint.setColor(i == selectedIndex ? Color.parseColor("#3399ff") : Color.rgb(41, 41, 41));
            float centerY = getPaddingTop() + row * i + row / 2;
            // drawText takes a baseline, so subtracting the mean of ascent and descent centres the
            // glyphs on centerY.
            canvas.drawText(navigators.get(i), getWidth() / 2f, centerY - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (navigators.isEmpty()) {
            return false;
        }
        // With a top padding of 10 and 10px rows, y 57 gives row 4. Touches above or below the bar
        // clamp to the end rows, so dragging off the bar keeps the end label.
        int index = (int) ((event.getY() - getPaddingTop()) / rowHeight());
        index = Math.max(0, Math.min(index, navigators.size() - 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedIndex = index;
                if (listener != null) {
                    listener.onLetterPressed(navigators.get(index));
                    listener.onLetterChanged(navigators.get(index));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (index != selectedIndex) {
                    selectedIndex = index;
                    if (listener != null) {
                        listener.onLetterChanged(navigators.get(index));
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null && selectedIndex >= 0) {
                    listener.onLetterReleased(navigators.get(selectedIndex));
                }
                selectedIndex = -1;
                invalidate();
                break;
            default:
                break;
        }
        // Every event is consumed while the list is non-empty, so the bar keeps the whole gesture.
        return true;
    }
}
