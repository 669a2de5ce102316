package com.nortalix.djcars.ui.widget.camera;

/**
 * The take shown for review was rejected or kept.
 */
public interface TypeListener {
    void cancel();

    void confirm();
}
