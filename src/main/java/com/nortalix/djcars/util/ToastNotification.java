/*
 * Shows the same notification layout as SlideNotification through a Toast, using reflection on the
 * Toast's internals so that show and hide happen on demand rather than on the Toast's own timing.
 * The constructor creates the Toast, a main-looper handler and the views. initViews sets the
 * toast's view and then calls hookToast, which reads the internal mTN object, its show and hide
 * methods and its mParams layout parameters. show() invokes the internal show and schedules
 * MSG_HIDE; hide() invokes the internal hide and notifies the dismiss listener. A tap on the
 * banner runs the click listener and hides it; there is no swipe handling.
 */
package com.nortalix.djcars.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortalix.djcars.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 顶部消息推送封装类<br/>
 * 使用自定义的Toast弹出通知
 */
public class ToastNotification {

    private View rootView;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;

    private Context context;

    private ToastDismissListener dismissListener;
    private View.OnClickListener clickListener;

    //延时隐藏
    private Handler handler;
    private final static int MSG_HIDE = 0;

    private int statusBarHeight = 0;

    /**
     * 默认 显示时间
     */
    private static int displayDuration = 3 * 1000;


    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private boolean showing = false;
    private Toast toast;

    public ToastNotification(ToastNotificationBuilder builder) {
        context = builder.getContext();
        if (toast == null) {
            toast = new Toast(context);
        }
        // statusBarHeight must be known before initViews, which uses it for the spacer height and,
        // through hookToast, for the y offset.
        statusBarHeight = getStatusBarHeight();

        // MSG_HIDE runs hide() on the context's main looper.
        handler = new Handler(builder.getContext().getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_HIDE:
                        hide();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        initViews(context, builder);
    }

    /**
     * Set by hookToast. If reflection fails, these stay null, and show() and hide() then only log
     * or print the exception raised by the invoke.
     */
    private Object toastTn;
    private Method showMethod, hideMethod;

    /**
     * 通过反射获取Toast内部的TN对象及其show和hide方法，以便自行控制显示和隐藏
     *
     * @see #show()
     * @see #hide()
     */
    private void hookToast() {
        try {
            //要获取到Toast的内部类TN,先获取Toast的mTN字段
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            // mTN is read from this Toast instance, so the Toast must already exist when initViews
            // runs.
            toastTn = tnField.get(toast);
            // From API 24 on, the internal show takes an IBinder, which show() supplies from
            // rootView's window token.
            if (Build.VERSION.SDK_INT >= 24) {
                //如果是Android N
                showMethod = toastTn.getClass().getMethod("show", IBinder.class);
            } else {
                showMethod = toastTn.getClass().getMethod("show");
            }
            hideMethod = toastTn.getClass().getMethod("hide");
            // mParams is read by reference, so the assignments below change the toast window's own
            // layout parameters.
            Field layoutField = toastTn.getClass().getDeclaredField("mParams");
            layoutField.setAccessible(true);
            layoutParams = (WindowManager.LayoutParams) layoutField.get(toastTn);
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.packageName = context.getPackageName();

            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            layoutParams.windowAnimations = R.style.NotificationAnim;
            layoutParams.format = PixelFormat.TRANSLUCENT;

            // Stores the toast's view as mNextView, which the internal show displays.
            // toast.getView() returns rootView because initViews sets it first.
            Field viewField = toastTn.getClass().getDeclaredField("mNextView");
            viewField.setAccessible(true);
            viewField.set(toastTn, toast.getView());

            windowManager = (WindowManager) context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            Logger.error("fail to init show&hide");
        }

        // Runs even when reflection failed. Gravity TOP|LEFT with y set to -statusBarHeight places
        // the banner over the status bar, and the layout's spacer fills that strip.
        toast.setGravity(Gravity.LEFT | Gravity.TOP, 0, -statusBarHeight);
    }

    private void initViews(Context context, ToastNotificationBuilder builder) {

        rootView = LayoutInflater.from(context).inflate(R.layout.layout_notification, null);

        Drawable background = this.context.getResources().getDrawable(R.drawable.ic_notifiy_bg);
        if (Build.VERSION.SDK_INT < 16) {
            rootView.setBackgroundDrawable(background);
        } else {
            rootView.setBackground(background);
        }

        // The spacer is made exactly as tall as the status bar so the text starts below it.
        View statusBarView = rootView.findViewById(R.id.v_state_bar);
        ViewGroup.LayoutParams statusBarParams = statusBarView.getLayoutParams();
        statusBarParams.height = statusBarHeight;
        statusBarView.setLayoutParams(statusBarParams);

        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);

        // Builder values go through the setters, so an icon of -1, or an empty title or content,
        // leaves that view untouched.
        setIcon(builder.iconRes);
        setTitle(builder.title);
        setContent(builder.content);
        setTime(builder.time);
        setOnClickListener(builder.clickListener);
        setDismissListener(builder.dismissListener);
        setDisplayDuration(builder.duration);
        //点击通知时回调点击监听器并隐藏通知
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                hide();
            }
        });

        // The view must be set before hookToast, which copies toast.getView() into mNextView.
        toast.setView(rootView);

        hookToast();
    }


    /**
     * 显示顶部通知
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void show() {
        if (!showing) {
            showing = true;
            try {
                // The API level check matches the method signature that hookToast chose.
                if (Build.VERSION.SDK_INT >= 24) {
                    showMethod.invoke(toastTn, rootView.getWindowToken());
                } else {
                    showMethod.invoke(toastTn);
                }
            } catch (Exception e) {
                Logger.error("fail to call show");
            }
            // The hide is scheduled even if the invoke failed, so hide() still runs later and
            // notifies the dismiss listener.
            scheduleHide();
        } else {
            scheduleHide();
        }

    }

    /**
     * 隐藏顶部通知
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void hide() {
        if (showing) {
            // showing is cleared before the internal hide, so a failure there still allows another
            // show(). The dismiss listener runs either way.
            markHidden();
            try {
                hideMethod.invoke(toastTn);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    /**
     * 标记为已经隐藏
     */
    private void markHidden() {
        showing = false;
    }

    /**
     * 延时隐藏
     */
    private void scheduleHide() {
        // Removing the old message first keeps at most one MSG_HIDE pending, and the full delay
        // restarts on each call.
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessageDelayed(MSG_HIDE, displayDuration);
    }


    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度
     */
    public int getStatusBarHeight() {
        Resources resources = context.getResources();
        // Looks up the platform's status_bar_height dimension by name; when it is missing, the
        // offset and spacer are 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 设置图标
     *
     * @param iconRes 图标资源
     */
    public void setIcon(int iconRes) {
        // -1, the builder default, means no icon. Nothing here hides the view, so a later call can
        // only replace the icon.
        if (-1 != iconRes) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(iconRes);
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * 设置内容
     *
     * @param content 内容
     */
    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }

    }

    /**
     * 设置时间
     *
     * @param time 时间
     */
    @SuppressLint("SimpleDateFormat")
    public void setTime(long time) {
        // Values of 0 or below leave the time view untouched; others are shown as HH:mm in the
        // local time zone.
        if (time > 0) {
            timeView.setVisibility(View.VISIBLE);
            SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            timeView.setText(format.format(new Date(time)));
        }
    }


    /**
     * 设置点击监听器
     *
     * @param l OnClickListener
     */
    public void setOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * 设置被撤销监听器
     *
     * @param l ToastDismissListener
     */
    public void setDismissListener(ToastDismissListener l) {
        this.dismissListener = l;
    }

    /**
     * 设置持续显示时间
     *
     * @param ms 毫秒
     */
    public void setDisplayDuration(int ms) {
        // displayDuration is static, so a positive value changes the delay for every instance's
        // later hides. 0, the builder default, keeps the current delay, initially 3000 ms.
        if (ms > 0) {
            displayDuration = ms;
        }
    }


    /**
     * Toast撤销监听器
     */
    public interface ToastDismissListener {
        void onDismiss();
    }


    /**
     * here comes the builder
     */
    public static class ToastNotificationBuilder {

        private Context context;

        /**
         * -1 is the no-icon value that setIcon skips.
         */
        private int iconRes = -1;
        private String title;
        private String content = "";
        private long time = 0;
        private View.OnClickListener clickListener;
        private ToastDismissListener dismissListener;
        private int duration;

        public Context getContext() {
            return context;
        }

        public ToastNotificationBuilder setContext(Context c) {
            // Prefers the application context and falls back to the given context only when there
            // is none.
            Context applicationContext = c.getApplicationContext();
            this.context = applicationContext != null ? applicationContext : c;
            return this;
        }

        public ToastNotificationBuilder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }


        public ToastNotificationBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ToastNotificationBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public ToastNotificationBuilder setTime(long time) {
            this.time = time;
            return this;
        }

        public ToastNotificationBuilder setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public ToastNotificationBuilder setDismissListener(ToastDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public ToastNotificationBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public ToastNotification build() {
            // Without a context, no Toast, resources or looper can be obtained, so build() rejects
            // it immediately.
            if (context == null) {
                throw new IllegalArgumentException("the context is required.");
            }
            return new ToastNotification(this);
        }
    }
}
