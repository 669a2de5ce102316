/*
 * Draws a text view and, when the dot style is set to shown, a filled red circle in its top-right
 * corner inside the padding. Changing the style triggers a redraw only when the value actually
 * differs.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab text with an optional red dot drawn at its top right corner.
 */
public class ScaleTextView extends TextView {
    /** No dot. */
    public static final int RED_DOT_NONE = 0;
    /** Red dot shown. */
    public static final int RED_DOT_SHOWN = 1;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int redDotStyle = RED_DOT_NONE;

    public ScaleTextView(Context context) {
        this(context, null);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.RED);
    }

    public void setRedDotStyle(int style) {
        if (redDotStyle != style) {
            redDotStyle = style;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redDotStyle == RED_DOT_SHOWN) {
            // The radius is 4 dp in pixels; at density 3 that is 12 px, so the centre sits 12 px
            // left of the right padding and 12 px below the top padding, and the circle touches
            // both.
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - getPaddingRight() - radius, getPaddingTop() + radius, radius, dotPaint);
        }
    }
}
