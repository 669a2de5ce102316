/*
 * Every toast call funnels into the five-argument showToastAt. It builds a Runnable that cancels
 * the previous toast, makes a new one from the application context and shows it. That Runnable
 * runs directly on the main thread, or is posted there through FileCacheUtil's main handler when
 * called from other threads. The single static toast field is what lets a new message replace one
 * still on screen. showMessageBar and showSnackBar hand their texts to the ToastNotification and
 * SlideNotification builders instead.
 */
package com.nortalix.djcars.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.ui.widget.SnackBar;

/**
 * Toasts through one shared Toast (a new one replaces the last), shown on the main thread from any
 * thread; plus the top message bar and the slide-in snack bar.
 */
public class ToastUtils {

    /**
     * The toast shown last, or null after cancelToast; it is set only inside the show Runnable,
     * which runs on the main thread.
     */
    private static Toast toast;

    public static void showToast(Context context, CharSequence text) {
        // Gravity -1 keeps the system's default position, and the y offset is then unused.
        showToastAt(context, text, -1, 0, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, context.getText(resId));
    }

    public static void show(String text) {
        // Uses the application instance, so the caller needs no context.
        showToast(MainApp.getInstance(), text);
    }

    public static void showToastText(String text) {
        show(text);
    }

    public static void showCenterToast(Context context, CharSequence text) {
        showToastAt(context, text, Gravity.CENTER, 0);
    }

    public static void showToastResCentered(Context context, int resId) {
        showCenterToast(context, context.getText(resId));
    }

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToastWithDuration(Context context, CharSequence text, int duration) {
        showToastAt(context, text, -1, 0, duration);
    }

    /**
     * A centred toast telling the outcome of an action (state 0: done).
     */
    public static void showStateToast(Context context, int state, CharSequence text) {
        showCenterToast(context, text);
    }

    public static void showToastAt(Context context, CharSequence text, int gravity, int yOffset) {
        showToastAt(context, text, gravity, yOffset, Toast.LENGTH_SHORT);
    }

    private static void showToastAt(Context context, final CharSequence text, final int gravity,
                                    final int yOffset, final int duration) {
        // The application context keeps the toast from holding on to an activity; the given
        // context is used only when it has no application context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Cancelling first makes the new text replace the old one at once instead of
                // waiting behind it.
                cancelToast();
                toast = Toast.makeText(appContext, text, duration);
                if (gravity != -1) {
                    toast.setGravity(gravity, 0, yOffset);
                }
                toast.show();
            }
        };
        // On the main thread the toast shows before this returns; from another thread it shows on
        // the main thread's next turn.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            FileCacheUtil.getMainHandler().post(show);
        }
    }

    /**
     * Hides the last toast, if any, and forgets it, so a second call does nothing.
     */
    public static void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * The notification bar at the top of the activity; tapping it runs the listener's action.
     */
    public static void showMessageBar(Activity activity, String title, String content,
                                      final SnackBar.DialogActionListener listener) {
        // Without an activity there is nothing to attach the bar to, so the call does nothing.
        if (activity == null) {
            return;
        }
        new ToastNotification.ToastNotificationBuilder()
                .setContext(activity)
                .setTitle(title)
                .setContent(content)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null listener makes a tap on the bar do nothing.
                        if (listener != null) {
                            listener.onAction(v);
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * The listener goes to the builder as given.
     */
    public static void showSnackBar(Context context, String title, String content, View.OnClickListener listener) {
        new SlideNotification.SlideNotificationBuilder()
                .setContext(context)
                .setTitle(title)
                .setContent(content)
                .setOnClickListener(listener)
                .build()
                .show();
    }
}
