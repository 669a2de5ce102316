package com.nortalix.djcars.ui.widget.camera;

/**
 * Steps of a press-and-hold recording on a CaptureLayout.
 */
public interface CaptureListener {
    /** Called on press; returning false cancels the recording. */
    boolean prepareRecorder();

    void startRecording();

    /** Fraction (0..1) of the longest recording elapsed. */
    void onCaptureProgress(float progress);

    /** Released after at least the shortest recording; {@code duration} in ms. */
    void stopRecording(long duration);

    /** Released too early; {@code time} is the elapsed ms. */
    void onRecordTooShort(long time);

    /** The press was cancelled (touch taken away) while recording. */
    void onRecordAbort();

    /** The layout went back to its capture button after a short or cancelled take. */
    void onCaptureReset();

    /** The layout is ready for a new recording. */
    void onCaptureIdle();
}
