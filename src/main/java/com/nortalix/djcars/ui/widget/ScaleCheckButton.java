/*
 * Paints extra content over a CheckBox after its normal drawing. It supports two layouts: a top
 * drawable over a centred label, or a left drawable followed by rightText. The drawables and texts
 * come from ScaleCheckButton styled attributes. measureDrawable shrinks each drawable to fit the
 * space that is left while keeping its aspect ratio. onDraw computes positions on every pass from
 * the current size and paddings.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.nortalix.djcars.R;

public class ScaleCheckButton extends CheckBox {
    private Drawable topDrawable;
    private String text;
    private Drawable leftDrawable;
    private String rightText;

    public ScaleCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScaleCheckButton);

        // The attributes are read by index, so these numbers must match the attribute order in
        // R.styleable.ScaleCheckButton.
        topDrawable = array.getDrawable(3);
        text = array.getString(1);

        leftDrawable = array.getDrawable(0);
        rightText = array.getString(2);

        array.recycle();
    }

    /**
     * Calling invalidate only triggers a redraw; the button is not measured again, so a longer
     * text is not given more room.
     */
    public void setRightText(String mRightText) {
        this.rightText = mRightText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //get the height of this button
        int h = getHeight();
        //get the width of this button
        int w = getWidth();
        float textWidth = 0;
        float textHeight = 0;
        int spacing = getCompoundDrawablePadding();
        //get the padding from the bottom
        int paddingBottom = getPaddingBottom();
        //get the padding from the top
        int paddingTop = getPaddingTop();
        //get the padding from the left side
        int paddingLeft = getPaddingLeft();
        //get the paint be used to draw the text
        Paint textPaint = getPaint();
        //get the height taken by the top drawable and its paddings
        int blankHeight = 0;

        if (!TextUtils.isEmpty(text)) {
            // When there is no label, textHeight and textWidth stay 0, so the label takes no space
            // in the calculations below.
            textHeight = textPaint.descent() - textPaint.ascent();
            textWidth = textPaint.measureText(text);
        }

        if (null != topDrawable) {
            topDrawable.setState(getDrawableState());
            // The drawable's top is placed at paddingBottom, not paddingTop. For example, with
            // h=100, spacing=8, textHeight=20 and paddingBottom=6, the drawable may be up to 66
            // high; a 48x48 drawable stays 48x48, and blankHeight becomes 48+6+8=62.
            DrawableSize drawableSize = measureDrawable(topDrawable, (int) (h - spacing - textHeight -
                    paddingBottom), 0);
            blankHeight += drawableSize.scaledHeight + paddingBottom + spacing;
            int drawableLeft = (w - drawableSize.scaledWidth) / 2;
            topDrawable.setBounds(drawableLeft, paddingBottom, drawableLeft + drawableSize.scaledWidth,
                    paddingBottom + drawableSize.scaledHeight);
            topDrawable.draw(canvas);
        }

        int textStartX = 0;
        int textStartY = blankHeight;

        if (!TextUtils.isEmpty(text)) {
            textPaint.setColor(getCurrentTextColor());
            // center the text vertically in the space left below the top drawable
            textStartY = (int) ((int) ((h - blankHeight - textHeight - paddingBottom) / 2f)
                    - textPaint.ascent() + blankHeight);
            textStartX = (int) ((w - textWidth) / 2f);
            canvas.drawText(text, textStartX, textStartY, textPaint);
        }

        if (leftDrawable != null) {
            leftDrawable.setState(getDrawableState());
            DrawableSize drawableSize = measureDrawable(leftDrawable, h, 0);
            // Although the variable is named drawableLeft, it holds the drawable's top y. With
            // h=60, a height of 24 and paddings of 6, it is (60-24-12)/2 = 12.
            int drawableLeft = (h - drawableSize.scaledHeight - paddingTop - paddingBottom) / 2;
            leftDrawable.setBounds(paddingLeft, drawableLeft, paddingLeft + drawableSize.scaledWidth,
                    drawableLeft + drawableSize.scaledHeight);
            leftDrawable.draw(canvas);
            // With a left drawable, rightText starts just after it and its baseline is centred
            // vertically. Without one, rightText uses the label's start position, or (0,
            // blankHeight) if there is no label.
            textStartX = paddingLeft + drawableSize.scaledWidth + spacing;
            textStartY = (int) (h / 2 - (textPaint.descent() + textPaint.ascent()) / 2);
        }

        if (!TextUtils.isEmpty(rightText)) {
            // The colour is set again here because the label branch, which also sets it, may not
            // have run.
            textPaint.setColor(getCurrentTextColor());
            canvas.drawText(rightText, textStartX, textStartY, textPaint);
        }
    }

    public class DrawableSize {
        int scaledHeight;
        int scaledWidth;
        int intrinsicHeight;
        int intrinsicWidth;
    }

    private DrawableSize measureDrawable(Drawable drawable, int maxHeight, int padding) {
        DrawableSize drawableSize = new DrawableSize();

        drawableSize.intrinsicHeight = drawable.getIntrinsicHeight();
        drawableSize.intrinsicWidth = drawable.getIntrinsicWidth();
        // The drawable is only ever shrunk, never enlarged, and its width keeps the aspect ratio.
        // A 48x32 drawable with maxHeight 24 becomes 24 high and 24/48*32 = 16 wide.
        drawableSize.scaledHeight = Math.min(drawableSize.intrinsicHeight, maxHeight + padding);

        drawableSize.scaledWidth = (int) (((float) drawableSize.scaledHeight / drawableSize
                .intrinsicHeight) * drawableSize
                .intrinsicWidth);

        return drawableSize;
    }

}
