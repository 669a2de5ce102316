/*
 * A RadioButton with its check mark removed that draws a red dot beside its text when the style is
 * RED_DOT_SHOWN.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Tab button of a TabBarView: text only (no radio mark), with an optional red dot after the text.
 */
public class ScaleRadioButton extends RadioButton {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int redDotStyle = ScaleTextView.RED_DOT_NONE;

    public ScaleRadioButton(Context context) {
        this(context, null);
    }

    public ScaleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(null);
        dotPaint.setColor(Color.RED);
    }

    /** Width of the current text in pixels. */
    public float getTextWidth() {
        CharSequence text = getText();
        return text == null ? 0 : getPaint().measureText(text.toString());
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
        if (redDotStyle == ScaleTextView.RED_DOT_SHOWN) {
            float radius = 3 * getResources().getDisplayMetrics().density;
            // Half the text width past the centre plus one radius, held inside the right edge;
            // width 200, text 80 and radius 6 give x = 146.
            float x = Math.min(getWidth() - radius, (getWidth() + getTextWidth()) / 2 + radius);
            // The bottom of the content area raised by the font ascent, which is negative;
            // Math.max below keeps the dot at least one radius from the top edge.
            float y = getHeight() - getPaddingBottom() + getPaint().ascent();
            canvas.drawCircle(x, Math.max(radius, y), radius, dotPaint);
        }
    }
}
