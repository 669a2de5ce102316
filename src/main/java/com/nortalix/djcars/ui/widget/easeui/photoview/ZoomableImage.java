/*
 * Contract for an image view that can be zoomed and panned. Callers can turn zooming on or off,
 * read the displayed rectangle and the current scale, set the min, mid and max scale levels, and
 * zoom to a scale around a focal point. Matrix-change, photo-tap, view-tap and long-click
 * callbacks are registered through it.
 */
package com.nortalix.djcars.ui.widget.easeui.photoview;

import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

public interface ZoomableImage {
    void setZoomable(boolean zoomable);

    RectF getDisplayRect();

    float getScale();

    ImageView.ScaleType getScaleType();

    void setAllowParentInterceptOnEdge(boolean allowParentInterceptOnEdge);

    // Setters for the various callback interfaces
    void setOnMatrixChangeListener(PhotoViewCallbacks.OnMatrixChangedListener listener);

    void setOnPhotoTapListener(PhotoViewCallbacks.OnPhotoTapListener listener);

    void setOnViewTapListener(PhotoViewCallbacks.OnViewTapListener listener);

    void setOnLongClickListener(View.OnLongClickListener listener);

    void setScaleType(ImageView.ScaleType scaleType);

    boolean isZoomable();

    /**
     * focalX and focalY give the point the zoom is centred on, so that point stays in place while
     * the scale changes.
     */
    public void zoomTo(float scale, float focalX, float focalY);

    void setMinScale(float minScale);

    float getMinScale();

    void setMidScale(float midScale);

    float getMidScale();

    void setMaxScale(float maxScale);

    float getMaxScale();
}
