/*
 * Draws a round progress indicator: a filled disc in the track color with an arc stroked in the
 * primary color on top. setProgress stores the value capped at max, reports max, progress and
 * their ratio to the listener and invalidates, and onDraw derives the arc from that same ratio.
 * The color and width setters invalidate so changes show at once, while circle padding applies on
 * the next draw.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nortalix.djcars.util.DensityUtils;

/**
 * @usage CircularProgressBar 圆形进度条
 */
public class CircularProgressBar extends View {

    /**
     * Optional; while null, progress changes are not reported.
     */
    private ProgressChangeListener progressListener;

    private int max = 100;
    private int progress = 0;

    private Paint paint = new Paint();
    private RectF arcBounds = new RectF();

    private int trackColor = Color.parseColor("#33000000");
    private int primaryColor = Color.parseColor("#ff8022");
    /**
     * Stroke width in pixels, 2dp by default; setCircleWidth uses its argument as pixels, while
     * setCirclePadding converts from dp.
     */
    private float circleWidth = DensityUtils.dpToPx(getContext(), 2.0f);
    private float circlePadding = 0;

    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCirclePadding(float padding) {
        this.circlePadding = DensityUtils.dpToPx(getContext(), padding);
    }

    public void setOnProgressChangeListener(ProgressChangeListener progressChangeListener) {
        this.progressListener = progressChangeListener;
    }

    public void setMax(int max) {
        // A max of 0 would make the rate 0/0 in float arithmetic, so getRateOfProgress reports
        // 0 for it.
        if (max < 0) {
            max = 0;
        }
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Only values above max are capped, so the listener and the arc see at most max.
        if (progress > max) {
            progress = max;
        }

        this.progress = progress;

        if (progressListener != null) {
            // Example: max 120 and progress 30 report a rate of 0.25.
            progressListener.onProgressChanged(max, progress, getRateOfProgress());
        }

        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void setBackgroundColor(int trackColor) {
        // Changes only the track fill and does not touch the View background. This and the other
        // color and width setters invalidate so the change is redrawn.
        this.trackColor = trackColor;
        invalidate();
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        invalidate();
    }

    public void setCircleWidth(float circleWidth) {
        this.circleWidth = circleWidth;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int xCenter = getWidth() / 2;
        int yCenter = getHeight() / 2;

        int radius = 0;
        // The radius is half the smaller side so the circle fits, e.g. a 100 by 80 view gives 40.
        if (xCenter < yCenter) {
            radius = xCenter;
        } else {
            radius = yCenter;
        }

        float halfStroke = circleWidth / 2;

        paint.setColor(trackColor);
        paint.setDither(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(circleWidth);
        paint.setStyle(Paint.Style.FILL);
        // The track is a filled disc one pixel inside the radius.
        canvas.drawCircle(xCenter, yCenter, radius - 1, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(primaryColor);
        paint.setAntiAlias(true);


        // Insetting by half the stroke keeps the stroke inside the circle; with a 4-pixel stroke
        // in a 100 by 80 view and no padding, the bounds run from 12 to 88 across and from 2 to 78
        // down.
        arcBounds.top = yCenter - radius + halfStroke + circlePadding;
        arcBounds.bottom = yCenter + radius - halfStroke - circlePadding;
        arcBounds.left = xCenter - radius + halfStroke + circlePadding;
        arcBounds.right = xCenter + radius - halfStroke - circlePadding;

        // Starts at the top and sweeps counterclockwise by the share not yet done: at rate 0.25
        // the sweep is -270 degrees, and at full progress it is 0, so no arc shows.
        canvas.drawArc(arcBounds, -90f, -(360f - 360f * getRateOfProgress()), false, paint);
        canvas.save();
    }

    private float getRateOfProgress() {
        return max == 0 ? 0f : (float) progress / max;
    }

    public interface ProgressChangeListener {

        void onProgressChanged(int max, int progress, float progressRate);
    }
}
