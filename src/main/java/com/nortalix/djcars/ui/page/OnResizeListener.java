package com.nortalix.djcars.ui.page;

/**
 * Told when a layout changes size (for example when the soft keyboard opens or closes).
 */
public interface OnResizeListener {
    void onResize(int w, int h, int oldw, int oldh);
}
