/*
 * Shows a short message in its own window, added through WindowManager and removed again after a
 * set delay. If no view was supplied, show builds a white TextView on the platform toast frame. It
 * then adds the view with the prepared layout params and posts hideRunnable on a Handler. hide
 * removes the view only if it is attached, and cancels that pending call. The setters return the
 * same instance, so they can be chained after makeText.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 可自定义的Toast.
 */
public class CustomToast {
    /**
     * Durations are in milliseconds and are passed straight to postDelayed.
     */
    public static final int DURATION_SHORT = 500;
    public static final int DURATION_LONG = 3500;

    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private String text = "";
    private View view;
    /**
     * With the default of 0, the toast is removed on the handler's next message pass.
     */
    private int duration = 0;
    private int animationRes = android.R.style.Animation_Toast;
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private Handler handler;
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public CustomToast(Context context) {
        Context appContext = context.getApplicationContext();
        // An application context is used when one exists, so the toast does not keep a reference
        // to the caller's context.
        this.context = appContext != null ? appContext : context;
        windowManager = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE));
        initLayoutParams();
    }

    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // The window is neither focusable nor touchable, so input goes to the windows beneath it;
        // the screen stays on while it is shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.alpha = 1;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.packageName = context.getPackageName();
        layoutParams.windowAnimations = animationRes;
        // The offset from the bottom is a fifth of the screen width: a screen 1080 px wide gives y
        // = 216. setGravity overwrites this value.
        layoutParams.y = context.getResources().getDisplayMetrics().widthPixels / 5;
    }

    private View createView() {
        TextView textView = new TextView(context);
        // The text is read only here, when the default view is built; a later setText does not
        // change a view that already exists.
        textView.setText(this.text);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setFocusable(false);
        textView.setClickable(false);
        textView.setFocusableInTouchMode(false);
        textView.setTextColor(Color.WHITE);

        Drawable bg = context.getResources().getDrawable(android.R.drawable.toast_frame);
        // setBackground exists from API 16 onward; older versions use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT<16) {
            textView.setBackgroundDrawable(bg);
        }
        else {
            textView.setBackground(bg);
        }
        return textView;
    }

    public void show() {
        // Removes a view still showing from an earlier call and cancels its pending hide, so
        // addView does not add the same view twice.
        hide();
        if (this.view == null) {
            this.view = createView();
        }
        // Window gravity is absolute, so relative gravity such as START is resolved to LEFT or
        // RIGHT from the view's layout direction.
        layoutParams.gravity = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(view));
        hide();
        windowManager.addView(this.view, this.layoutParams);
        if (handler == null) {
            // The handler is created lazily on the calling thread, so show needs a thread with a
            // Looper, normally the main thread.
            handler = new Handler();
        }
        handler.postDelayed(hideRunnable, duration);
    }

    public void hide() {
        // getParent is non-null only while the view is attached, so removeView is never called on
        // a detached view.
        if (this.view != null && this.view.getParent() != null){
            this.windowManager.removeView(this.view);
            handler.removeCallbacks(hideRunnable);
        }
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.layoutParams.x = xOffset;
        this.layoutParams.y = yOffset;
    }

    public static CustomToast makeText(Context context, String message, int duration) {
        CustomToast toast = new CustomToast(context);
        toast.setDuration(duration);
        toast.setText(message);
        return toast;
    }

    public static CustomToast makeText(Context context, int resId, int duration) {
        CustomToast toast = new CustomToast(context);
        toast.setDuration(duration);
        toast.setText(context.getString(resId));
        return toast;
    }

    public CustomToast setText(String text) {
        this.text = text;
        return this;
    }

    public CustomToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public CustomToast setAnimationRes(int animationRes) {
        this.animationRes = animationRes;
        // Written to the params directly; it takes effect on the next show.
        this.layoutParams.windowAnimations = this.animationRes;
        return this;
    }

    public CustomToast setView(View view) {
        // A supplied view replaces the default TextView, and text given with setText is then not
        // displayed.
        this.view = view;
        return this;
    }
}
