/*
 * Lays out a hold-to-record button, a button beside it, and cancel/confirm buttons, and turns
 * touches on the record button into calls on a CaptureListener. A press asks the listener to
 * prepare and start recording. A ticker, reposted every 100 ms, then fills a ring from the press
 * time. A release ends the take as too short, aborted or kept. A kept or full-length take swaps
 * the record and side buttons for cancel/confirm. The recording flag and press time are shared by
 * the touch handler, the ticker and the ring drawing; TypeListener calls and
 * onCaptureProgress(false) return the layout to capturing.
 */
package com.nortalix.djcars.ui.widget.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Recording controls: a capture button held down to record (a ring shows the time used), a
 * button beside it to pick an existing video, and after a take the cancel/confirm buttons.
 */
public class CaptureLayout extends FrameLayout {
    /** Longest recording, ms. */
    private static final int MAX_DURATION = 16 * 1000;
    /** Shorter takes are refused, ms. */
    private static final int MIN_DURATION = 1500;
    /**
     * Progress is recomputed from the clock on each tick, so a late tick only delays the redraw
     * and never skews the fraction.
     */
    private static final int PROGRESS_TICK_MS = 100;

    /**
     * Null until set; startCapture refuses to record without it, and recording becomes true only
     * after that check, so the ticker and endCapture call it without testing again.
     */
    private CaptureListener captureListener;
    private ReturnListener returnListener;
    private TypeListener typeListener;

    private final CaptureButton captureButton;
    private final TextView returnButton;
    private final TextView cancelButton;
    private final TextView confirmButton;
    private final TextView tipView;
    /**
     * The uptimeMillis of the press that started the current take; the ticker and endCapture
     * subtract it to get the elapsed time.
     */
    private long pressTime;
    /**
     * True from a successful start until the ticker reaches the limit or endCapture runs. It stops
     * endCapture from acting twice and makes the button draw the smaller inner disc.
     */
    private boolean recording;

    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        // 72 dp per side; at density 2 that is 144 px, and the side button is three quarters of it
        // (72 + 36 = 108 px).
        int size = (int) (72 * dp);
        captureButton = new CaptureButton(context);
        addView(captureButton, new LayoutParams(size, size, Gravity.CENTER));
        returnButton = button(context, "\u2304");
        LayoutParams lp = new LayoutParams(size / 2 + size / 4, size / 2 + size / 4, Gravity.CENTER_VERTICAL | Gravity.START);
        lp.leftMargin = (int) (40 * dp);
        addView(returnButton, lp);
        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (returnListener != null) {
                    returnListener.onReturn();
                }
            }
        });
        // Cancel and confirm share the 72 dp size and sit 40 dp in from opposite edges. They start
        // hidden through the showReview(false) call at the end of the constructor.
        cancelButton = button(context, "\u2715");
        lp = new LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.START);
        lp.leftMargin = (int) (40 * dp);
        addView(cancelButton, lp);
        confirmButton = button(context, "\u2713");
        lp = new LayoutParams(size, size, Gravity.CENTER_VERTICAL | Gravity.END);
        lp.rightMargin = (int) (40 * dp);
        addView(confirmButton, lp);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeListener != null) {
                    typeListener.cancel();
                }
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeListener != null) {
                    typeListener.confirm();
                }
            }
        });
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        // The tip starts fully transparent, so it is invisible until setTextWithAnimation makes it
        // opaque.
        tipView.setAlpha(0f);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // Runs last because showReview touches all four buttons, which must already be assigned.
        // It starts the layout in capture mode with an empty ring.
        showReview(false);
    }

    private static TextView button(Context context, String symbol) {
        TextView view = new TextView(context);
        view.setText(symbol);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setCaptureLisenter(CaptureListener listener) {
        captureListener = listener;
    }

    public void setReturnLisenter(ReturnListener listener) {
        returnListener = listener;
    }

    public void setTypeLisenter(TypeListener listener) {
        typeListener = listener;
    }

    /** Longest recording in ms; the recorder stops itself there. */
    public int getDuration() {
        return MAX_DURATION;
    }

    /**
     * false: back to the capture button, ready for a new take; true: the take is shown for
     * review with cancel/confirm.
     */
    public void onCaptureProgress(boolean review) {
        // Both modes clear the ring. Only a return to capture mode reports onCaptureIdle; short or
        // aborted takes report onCaptureReset instead.
        showReview(review);
        if (!review && captureListener != null) {
            captureListener.onCaptureIdle();
        }
    }

    /** Shows a short tip above the buttons that fades out. */
    public void setTextWithAnimation(String text) {
        tipView.setText(text);
        // Cancelling a running fade first lets a new tip get the full 1.5 s visible period and 0.5
        // s fade, instead of being hidden by the old animation.
        tipView.animate().cancel();
        tipView.setAlpha(1f);
        tipView.animate().alpha(0f).setStartDelay(1500).setDuration(500).start();
    }

    private void showReview(boolean review) {
        captureButton.setVisibility(review ? GONE : VISIBLE);
        returnButton.setVisibility(review ? GONE : VISIBLE);
        cancelButton.setVisibility(review ? VISIBLE : GONE);
        confirmButton.setVisibility(review ? VISIBLE : GONE);
        // Clears the ring on every mode change, including entering review after a full 16 s take.
        captureButton.setProgress(0f);
    }

    private void startCapture() {
        // If prepareRecorder returns false, recording stays false, so the later release or cancel
        // reaches endCapture and returns at once.
        if (captureListener == null || !captureListener.prepareRecorder()) {
            return;
        }
        captureListener.startRecording();
        recording = true;
        pressTime = SystemClock.uptimeMillis();
        // Posted rather than run directly, so the first tick comes on the next message-loop turn
        // with the elapsed time near 0.
        post(progressTicker);
    }

    /** Shows the time used while recording; the system animator scale does not change it. */
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (!recording) {
                return;
            }
            // The fraction of the 16 s limit since the press: 4000 ms gives 0.25, a quarter ring,
            // and anything past 16000 ms is clamped to 1.
            float progress = Math.min(1f, (SystemClock.uptimeMillis() - pressTime) / (float) MAX_DURATION);
            captureButton.setProgress(progress);
            captureListener.onCaptureProgress(progress);
            // At the limit the ticker ends the take itself and clears recording. A later release
            // then finds recording false in endCapture and does nothing, so stopRecording is not
            // called on this path.
            if (progress >= 1f) {
                // The recorder stops itself at the longest duration; only the review is left.
                recording = false;
                showReview(true);
            } else {
                postDelayed(this, PROGRESS_TICK_MS);
            }
        }
    };

    private void endCapture(boolean cancelled) {
        if (!recording) {
            return;
        }
        recording = false;
        // Stops the ticker so it cannot redraw progress after the take has ended.
        removeCallbacks(progressTicker);
        long elapsed = SystemClock.uptimeMillis() - pressTime;
        if (cancelled) {
            captureListener.onRecordAbort();
            captureButton.setProgress(0f);
            captureListener.onCaptureReset();
        } else if (elapsed < MIN_DURATION) {
            captureListener.onRecordTooShort(elapsed);
            captureButton.setProgress(0f);
            captureListener.onCaptureReset();
        } else {
            captureListener.stopRecording(elapsed);
            showReview(true);
        }
    }

    /**
     * Round button: a white disc ringed by the recording progress.
     */
    private class CaptureButton extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF ring = new RectF();
        private float progress;

        CaptureButton(Context context) {
            super(context);
        }

        /**
         * The fraction 0..1 of the ring to draw; invalidate schedules a redraw with the new value.
         */
        void setProgress(float progress) {
            this.progress = progress;
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every action is consumed so the button keeps getting the rest of the gesture.
            // ACTION_CANCEL, sent when a parent takes the touch, aborts the take rather than
            // keeping it.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startCapture();
                    return true;
                case MotionEvent.ACTION_UP:
                    endCapture(false);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    endCapture(true);
                    return true;
                default:
                    return true;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The ring width is one twelfth of the button width, so 12 px for a 144 px button.
            float stroke = getWidth() / 12f;
            float radius = getWidth() / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x88DDDDDD);
            canvas.drawCircle(radius, radius, radius, paint);
            paint.setColor(Color.WHITE);
            // The white disc covers 70% of the radius when idle and shrinks to 50% while
            // recording.
            canvas.drawCircle(radius, radius, radius * (recording ? 0.5f : 0.7f), paint);
            if (progress > 0f) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stroke);
                paint.setColor(0xFF1AAD19);
                // Inset by half the stroke width so the stroke's outer edge meets the view bounds
                // instead of being clipped.
                ring.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
                // Starts at -90 degrees (twelve o'clock) and sweeps clockwise; a progress of 0.25
                // draws a 90-degree arc.
                canvas.drawArc(ring, -90, 360 * progress, false, paint);
            }
        }
    }
}
