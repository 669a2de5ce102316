package com.nortalix.djcars.ui.widget.easeui.photoview;

import android.graphics.RectF;
import android.view.View;

/**
 * Listeners of a zoomable photo view.
 */
public final class PhotoViewCallbacks {

    private PhotoViewCallbacks() {
    }

    /** The shown image moved or was scaled; {@code rect} is where it is drawn now. */
    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    /** A tap on the image; x and y are fractions (0..1) of the image's width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    /** A tap anywhere on the view, in view pixels. */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
