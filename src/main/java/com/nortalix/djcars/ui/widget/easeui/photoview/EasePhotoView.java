/*
 * Shows a drawable that the user can zoom and pan. Three matrices are combined to draw it.
 * baseMatrix fits the drawable into the view according to the requested scale type. suppMatrix
 * holds the user's zoom and pan on top of that fit. drawMatrix is base followed by supp, and is
 * what ImageView draws with, since ImageView's own scale type is kept at MATRIX. Each gesture
 * edits suppMatrix and then calls applyMatrix, which pulls the image back inside the view before
 * drawing. A new image, a new size or a new scale type refits the image and drops any zoom.
 */
package com.nortalix.djcars.ui.widget.easeui.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView that zooms (pinch, double tap) and pans its image, and reports taps.
 */
public class EasePhotoView extends ImageView implements ZoomableImage {
    /**
     * Fit of the drawable to the view's padded area; rebuilt only in updateBaseMatrix.
     */
    private Matrix baseMatrix;
    /**
     * User zoom and pan relative to the fit, so a scale of 1 means "as fitted".
     */
    private Matrix suppMatrix;
    /**
     * Reused buffer for base followed by supp; its contents are overwritten on every currentMatrix
     * call.
     */
    private Matrix drawMatrix;
    /**
     * Shared result of getDisplayRect, overwritten by each call; callers that keep it must copy
     * it.
     */
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    /** Set by ImageView's constructor from the layout, before this class's fields are. */
    private ScaleType scaleType;
    /**
     * Double tap steps from minScale to midScale to maxScale and back to minScale, which relies on
     * min < mid < max.
     */
    private float minScale = 1f;
    private float midScale = 1.75f;
    private float maxScale = 3f;
    private boolean zoomable = true;
    private boolean allowParentInterceptOnEdge = true;
    private PhotoViewCallbacks.OnMatrixChangedListener matrixListener;
    private PhotoViewCallbacks.OnPhotoTapListener photoTapListener;
    private PhotoViewCallbacks.OnViewTapListener viewTapListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public EasePhotoView(Context context) {
        this(context, null);
    }

    public EasePhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public EasePhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        drawMatrix = new Matrix();
        // Keeps a scale type the layout already set; otherwise fits and centres like a plain
        // ImageView.
        if (scaleType == null) {
            scaleType = ScaleType.FIT_CENTER;
        }
        // Goes to super because this class's setScaleType ignores MATRIX; ImageView must draw with
        // the matrix given to setImageMatrix.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Blocks only further enlarging once maxScale is reached; shrinking is always
                // allowed. A result below minScale is undone on finger up in onTouchEvent.
                if (getScale() < maxScale || factor < 1f) {
                    suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    applyMatrix();
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning pauses during a pinch so the two gestures do not fight over suppMatrix.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                // dx and dy are the previous minus the current position, so the image moves with
                // the finger.
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                ViewParent parent = getParent();
                RectF rect = getDisplayRect();
                boolean atLeft = rect != null && rect.left >= 0;
                boolean atRight = rect != null && rect.right <= getWidth();
                // onTouchEvent blocks the parent on touch down. Here it is released when the image
                // already shows its left edge and the finger moves right (dx < 0), or the reverse,
                // so an enclosing pager can take the swipe.
                if (allowParentInterceptOnEdge && parent != null && ((atLeft && dx < 0) || (atRight && dx > 0))) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // Example with the defaults: a scale of 1.2 goes to 1.75, 2 goes to 3, and 3 goes
                // back to 1.
                float next = scale < midScale ? midScale : scale < maxScale ? maxScale : minScale;
                zoomTo(next, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF rect = getDisplayRect();
                if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                    // Reports the tap as fractions of the shown image. A tap at x 150 on an image
                    // spanning 100 to 300 gives 0.25.
                    photoTapListener.onPhotoTap(EasePhotoView.this, (e.getX() - rect.left) / rect.width(),
                            (e.getY() - rect.top) / rect.height());
                }
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(EasePhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != ScaleType.MATRIX && scaleType != this.scaleType) {
            this.scaleType = scaleType;
            updateBaseMatrix();
        }
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    /** Fits the image in the view as the scale type says and drops any zoom. */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        // Also reached from ImageView's constructor, before the matrices exist.
        if (baseMatrix == null || d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        baseMatrix.reset();
        // A drawable without an intrinsic size, such as a colour, keeps an identity fit.
        if (dw > 0 && dh > 0) {
            float ws = vw / dw;
            float hs = vh / dh;
            switch (scaleType) {
                case CENTER:
                    baseMatrix.postTranslate((vw - dw) / 2, (vh - dh) / 2);
                    break;
                case CENTER_CROP:
                    // Example: a 400×300 view and a 200×200 image give scales 2 and 1.5. The
                    // larger one, 2, makes the image 400×400, shifted up by 50 so the crop is
                    // centred.
                    fitScaled(Math.max(ws, hs), vw, vh, dw, dh);
                    break;
                case CENTER_INSIDE:
                    // Capped at 1, so a small image is never enlarged; it is only centred.
                    fitScaled(Math.min(1f, Math.min(ws, hs)), vw, vh, dw, dh);
                    break;
                default:
                    Matrix.ScaleToFit fit = scaleType == ScaleType.FIT_START ? Matrix.ScaleToFit.START
                            : scaleType == ScaleType.FIT_END ? Matrix.ScaleToFit.END
                            : scaleType == ScaleType.FIT_XY ? Matrix.ScaleToFit.FILL : Matrix.ScaleToFit.CENTER;
                    baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), fit);
                    break;
            }
        }
        // Any zoom or pan is dropped, because it was relative to the old fit.
        suppMatrix.reset();
        applyMatrix();
    }

    private void fitScaled(float scale, float vw, float vh, float dw, float dh) {
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((vw - dw * scale) / 2, (vh - dh * scale) / 2);
    }

    /** Keeps the image within the view (centred when smaller) and draws it. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            // When the image is no taller than the view, it is centred. Example: view 800 high,
            // image 400 high with its top at 100, gives dy = 200 − 100 = 100. A taller image is
            // only pulled in to close a gap at the top or bottom.
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            // The correction is folded into suppMatrix so later gestures start from the clamped
            // position.
            suppMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(currentMatrix());
        // The listener receives the rectangle after the clamp, in the same shared instance.
        if (matrixListener != null && (rect = getDisplayRect()) != null) {
            matrixListener.onMatrixChanged(rect);
        }
    }

    private Matrix currentMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Not zoomable or no image: the touch is handled as for a plain ImageView.
        if (!zoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (event.getAction() == MotionEvent.ACTION_DOWN && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // The scale detector runs first so that isInProgress is current when onScroll checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // A pinch released below minScale springs back to it around the view's centre.
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                && getScale() < minScale) {
            zoomTo(minScale, getWidth() / 2f, getHeight() / 2f);
        }
        // Claims the whole gesture so that move and up events keep coming.
        return true;
    }

    @Override
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null || baseMatrix == null) {
            return null;
        }
        // The drawable's own bounds, mapped through the drawn matrix, give where it appears in the
        // view.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        currentMatrix().mapRect(displayRect);
        return displayRect;
    }

    @Override
    public float getScale() {
        suppMatrix.getValues(values);
        // Length of the first column of suppMatrix, which stays correct even with skew. A plain
        // zoom to 1.75 reads 1.75.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    @Override
    public void zoomTo(float scale, float focalX, float focalY) {
        // Scales by target over current, so zoomTo(1) from 3 applies a factor of 1/3 around the
        // focal point. applyMatrix then re-centres the image.
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focalX, focalY);
        applyMatrix();
    }

    @Override
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        // Turning zoom off returns the image to its plain fit.
        if (!zoomable) {
            updateBaseMatrix();
        }
    }

    @Override
    public boolean isZoomable() {
        return zoomable;
    }

    @Override
    public void setAllowParentInterceptOnEdge(boolean allow) {
        this.allowParentInterceptOnEdge = allow;
    }

    @Override
    public void setOnMatrixChangeListener(PhotoViewCallbacks.OnMatrixChangedListener listener) {
        this.matrixListener = listener;
    }

    @Override
    public void setOnPhotoTapListener(PhotoViewCallbacks.OnPhotoTapListener listener) {
        this.photoTapListener = listener;
    }

    @Override
    public void setOnViewTapListener(PhotoViewCallbacks.OnViewTapListener listener) {
        this.viewTapListener = listener;
    }

    @Override
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    @Override
    public float getMinScale() {
        return minScale;
    }

    @Override
    public void setMidScale(float midScale) {
        this.midScale = midScale;
    }

    @Override
    public float getMidScale() {
        return midScale;
    }

    @Override
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    @Override
    public float getMaxScale() {
        return maxScale;
    }
}
