/*
 * Draws a filled circle behind the image and strokes the part of its outline that lies above a
 * footer band of fixed height. Each layout recomputes the arc's start and sweep from the current
 * width. Each draw paints the circle, then the arc, then the image on top, reusing paints made on
 * the first draw.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nortalix.djcars.R;

public class ArcBorderImageView extends ImageView {
	private int fillColor = getContext().getResources().getColor(R.color.white);
	private Paint strokePaint = null;
	private Paint fillPaint = null;
	private RectF arcBounds = new RectF();
	private float startAngle = 0;
	private float sweepAngle = 0;
	
	public ArcBorderImageView(Context context) {
		super(context);
	}

	public ArcBorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArcBorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// computes the part of the circle's outline that rises above the footer tab bar
	public void updateArcAngles(int height) {
		int radius = getWidth() / 2;
		int y = getResources().getDimensionPixelSize(R.dimen.footer_tab_height);
		// The footer height must lie between zero and the width, or acos gets an argument outside
		// [-1, 1] and yields NaN. Example: width 100 gives radius 50, and y 25 gives acos(-0.5) =
		// 120°, so alpha is -30, start -150° and sweep 240°; y 50 gives alpha 0, the top half from
		// -180° sweeping 180°.
		float alpha = (float) (90.0 - Math.acos((float)y / radius - 1) * 180.0 / Math.PI);
		startAngle = (float) (alpha - 180.0);
		sweepAngle = (float) (180.0 - 2 * alpha);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		arcBounds.set(0, 1, getWidth(), getHeight());
		if (null == strokePaint) {
			strokePaint = new Paint();
			strokePaint.setColor(getResources().getColor(R.color.footer_tab_line_color));
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setAntiAlias(true);
			strokePaint.setStrokeWidth(1.5f);
		}
		
		if (null == fillPaint) {
			fillPaint = new Paint();
			fillPaint.setColor(fillColor);
			fillPaint.setStyle(Paint.Style.FILL);
		}
		
		int w = getWidth();
		int h = getHeight();
		canvas.drawCircle(w / 2, h / 2 + 1, w / 2, fillPaint);
		canvas.drawArc(arcBounds, startAngle, sweepAngle, false, strokePaint);

		// Called last so the image is drawn over the circle and the arc.
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateArcAngles(bottom - top);
	}
	
	

}
