package com.nortalix.djcars.ui.widget.camera;

/**
 * The button beside the capture button (pick an existing video instead) was tapped.
 */
public interface ReturnListener {
    void onReturn();
}
