/*
 * Draws a radio button by hand on its canvas, in one of two modes. With empty text and both start
 * and end drawables set, the two drawables are sized to the view height and centred side by side.
 * With text and a leading drawable, the drawable is drawn at a fixed left offset, shrunk to fit a
 * 90% band of the height, and followed by the text. fitDrawable computes the drawn size for both
 * modes and never scales a drawable above its intrinsic size.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.nortalix.djcars.R;

public class DrawableRadioButton extends RadioButton {
	Drawable startDrawable;
	public Drawable leadingDrawable;
	public Drawable endDrawable;

	/**
	 * Set only by the code constructor. Zero means the compound drawable padding is used instead,
	 * and it applies only to the gap between the leading drawable and the text.
	 */
	private int paddingOverride;

	/**
	 * Share of the view height the leading drawable may fill; the remaining tenth is split into
	 * equal top and bottom margins.
	 */
	final float ratio = 0.9F;

	public DrawableRadioButton(Context context, int leadingDrawableRes, int padding) {
		super(context);
		leadingDrawable = getResources().getDrawable(leadingDrawableRes);

		paddingOverride = padding;
	}

	public DrawableRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Reads the first three entries of the CompoundButton styleable by index, as the start,
		// leading and end drawables in that order.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompoundButton, 0, 0);
		startDrawable = a.getDrawable(0);
		leadingDrawable = a.getDrawable(1);
		endDrawable = a.getDrawable(2);
		a.recycle();
	}

	@Override protected void onDraw(Canvas canvas) {
        String text = getText().toString();

		int height = getHeight();
		int width = getWidth();

        // Neither branch calls super.onDraw, so the RadioButton's own button and text are not
        // painted. Any other combination of text and drawables leaves the view blank.
        if (TextUtils.isEmpty(text) && this.startDrawable != null && endDrawable != null) {

            // Copies the view's state (checked, pressed and so on) so that state-list drawables
            // show the matching image.
            startDrawable.setState(this.getDrawableState());
            endDrawable.setState(this.getDrawableState());
            DrawableSize startSize = fitDrawable(startDrawable, height, 0);
            DrawableSize endSize = fitDrawable(endDrawable, height, 0);

            int startLeft = 0;
            int startTop = (height - startSize.drawHeight) / 2;
            int endLeft = 0;
            int endTop = (height - endSize.drawHeight) / 2;

            // both drawables are centred side by side
            endLeft = startLeft = (width - startSize.drawWidth - endSize.drawWidth)/2;

            // The end drawable follows the start drawable plus the compound padding. The pair is
            // centred without that padding: width 200 and two 40px drawables give startLeft = 60 and endLeft =
            // 100 + padding.
            endLeft += startSize.drawWidth + getCompoundDrawablePadding();

            endDrawable.setBounds(endLeft , endTop, endLeft + endSize.drawWidth , endTop + endSize.drawHeight );
            endDrawable.draw(canvas);

            startDrawable.setBounds(startLeft , startTop, startLeft+ startSize.drawWidth , startTop + startSize.drawHeight );
            startDrawable.draw(canvas);

        } else if (!TextUtils.isEmpty(text) && this.leadingDrawable != null) {
            leadingDrawable.setState(this.getDrawableState());

            Paint paint = getPaint();

            int textWidth= (int)paint.measureText(text);


			// Example: height 100 gives (int)(0.1 × 100) / 2 = 5, so the drawable may be at most
			// 100 − 10 = 90 px tall.
			int yMargin = (int)( (1 - ratio) * height) / 2;
			DrawableSize size = fitDrawable(leadingDrawable, height, -2 * yMargin);
			int top;

			// Continuing the example, an intrinsic height of 120 gives a drawn height of 90 and
			// top = (100 − 90) / 2 = 5.
			if ( size.drawHeight <= size.intrinsicHeight) {
				top = (height - size.drawHeight) / 2;
			} else {
				top = yMargin;
			}

			int padding = getCompoundDrawablePadding();
			if (paddingOverride != 0) {
				padding = paddingOverride;
			}

            int span = textWidth + size.drawWidth + padding;

			// The drawable's left edge is a fixed dimension resource, so the drawable and text
			// start from the left rather than being centred.
			int left = (int) getResources().getDimension(R.dimen.floatwin_radio_group_tb_offset);

			int right = left + size.drawWidth;
			int bottom = top + size.drawHeight;
            leadingDrawable.setBounds(left , top, right, bottom );
            leadingDrawable.draw(canvas);

            paint.setColor(getCurrentTextColor());

            int xpos = right+padding;
            // The text baseline sits where half the ascent plus descent lands on the middle. With
            // ascent −30 and descent 8 in a 100 px view: 50 − (−22 / 2) = 61.
            int ypos = (int) ((height / 2 ) - ((paint.descent() + paint.ascent()) / 2)) ;

			canvas.drawText(text, xpos, ypos, paint);
        }

	}

	// scales the drawable down to fit the given height, keeping its aspect ratio
	private DrawableSize fitDrawable(Drawable drawable, int hight, int offset) {
		DrawableSize drawableSize = new DrawableSize();

		drawableSize.intrinsicHeight = drawable.getIntrinsicHeight();
		drawableSize.intrinsicWidth = drawable.getIntrinsicWidth();
		// Example: intrinsic size 24×48 with height 40 and offset 0 gives drawHeight min(48, 40) =
		// 40 and drawWidth 40 / 48 × 24 = 20, keeping the aspect ratio.
		drawableSize.drawHeight = Math.min(drawable.getIntrinsicHeight(), hight + offset);
		drawableSize.drawWidth = (int)((float)drawableSize.drawHeight / (float)drawable.getIntrinsicHeight() * (float)drawable.getIntrinsicWidth());

		return drawableSize;
	}

    public class DrawableSize {
        int drawHeight;
        int drawWidth;
        int intrinsicHeight;
        int intrinsicWidth;
    }

}
