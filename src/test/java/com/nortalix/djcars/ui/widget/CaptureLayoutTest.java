/*
 * Drives CaptureLayout by dispatching touch events to its first child while a listener logs the
 * callback names it receives into calls. Holding the button is simulated by advancing the main
 * looper between ACTION_DOWN and ACTION_UP. canRecord sets what prepareRecorder returns, so one
 * test can refuse the recorder. A plain Application is used instead of the app's own.
 */
package com.nortalix.djcars.ui.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nortalix.djcars.ui.widget.camera.CaptureLayout;
import com.nortalix.djcars.ui.widget.camera.CaptureListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Press-and-hold recording: short takes are refused, long ones stop and go to review. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureLayoutTest {
    /**
     * Names of listener callbacks in the order CaptureLayout made them; tests compare it as a
     * whole.
     */
    private final List<String> calls = new ArrayList<>();
    private boolean canRecord = true;

    private CaptureLayout layout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CaptureLayout layout = new CaptureLayout(activity);
        layout.setCaptureLisenter(new CaptureListener() {
            // Returning false here refuses the recording.
            public boolean prepareRecorder() { calls.add("prepare"); return canRecord; }
            public void startRecording() { calls.add("start"); }
            // Progress ticks are not logged, so calls holds only state changes.
            public void onCaptureProgress(float progress) { }
            public void stopRecording(long duration) { calls.add("stop"); }
            public void onRecordTooShort(long time) { calls.add("short"); }
            public void onRecordAbort() { calls.add("abort"); }
            public void onCaptureReset() { calls.add("reset"); }
            public void onCaptureIdle() { calls.add("idle"); }
        });
        return layout;
    }

    /**
     * Down time and event time are both now; the touch lands at (1,1) with no meta state.
     */
    private static void touch(View button, int action) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void shortTakeIsRefusedAndLongTakeGoesToReview() {
        CaptureLayout layout = layout();
        // The first child is the record button the touches go to.
        View button = layout.getChildAt(0);

        touch(button, MotionEvent.ACTION_DOWN);
        // A 500 ms hold is expected to count as too short: prepare, start, short, then reset, with
        // the button still visible.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(List.of("prepare", "start", "short", "reset"), calls);
        assertEquals(View.VISIBLE, button.getVisibility());

        calls.clear();
        touch(button, MotionEvent.ACTION_DOWN);
        // A 3 s hold is expected to stop and hide the button for review.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(List.of("prepare", "start", "stop"), calls);
        assertEquals(View.GONE, button.getVisibility());

        calls.clear();
        // Calling onCaptureProgress(false) reports idle and shows the button again.
        layout.onCaptureProgress(false);
        assertEquals(List.of("idle"), calls);
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void noRecordingWhenTheRecorderCannotBePrepared() {
        canRecord = false;
        View button = layout().getChildAt(0);
        touch(button, MotionEvent.ACTION_DOWN);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        touch(button, MotionEvent.ACTION_UP);
        // Only prepare is expected: no start, stop or short follows a refused recorder.
        assertEquals(List.of("prepare"), calls);
    }
}
