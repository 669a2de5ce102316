/*
 * Shows a notification banner by adding an inflated view directly to the WindowManager at the top
 * of the screen, then dismisses it after a delay or on a swipe or tap. A SlideNotificationBuilder
 * collects the content and listeners. build() passes the builder to the constructor, which sets up
 * the window parameters and a main-looper handler and then fills the views. show() adds the window
 * and schedules MSG_HIDE. Each drag cancels that message; releasing either slides the window off
 * screen and dismisses it, or animates it back and schedules the hide again. Touch handling, both
 * animators and resetState all write layoutParams x and y, and updatePosition applies them only
 * while showing is true.
 */
package com.nortalix.djcars.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 顶部消息推送封装类<br/>
 * 1. 使用WINDOW_SERVICE向Window中添加View<br/>
 * 2. 支持左右滑动移除
 */
public class SlideNotification implements View.OnTouchListener {

    private View rootView;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView timeView;

    private Context context;

    private SlideDismissListener dismissListener;
    private View.OnClickListener clickListener;

    //延时隐藏
    private Handler handler;
    /**
     * The only message the handler acts on; it calls dismiss().
     */
    private final static int MSG_HIDE = 0;

    /**
     * Half of this width is the swipe-out threshold, and the full width is the slide-out target.
     */
    private int screenWidth = 0;
    /**
     * The window's y is set to minus this value so the banner overlaps the status bar, and
     * v_state_bar is made this tall to push the content below it.
     */
    private int statusBarHeight = 0;

    //用于识别操作
    private int touchSlop;
    /**
     * Raw screen coordinates of ACTION_DOWN, used both for the horizontal drag offset and for the
     * tap distance.
     */
    private int downX = 0;
    private int downY = 0;
    //滑动方向
    private int slideDirection = DEFAULT_STATE;
    private static final int DIRECTION_LEFT = -1;
    private static final int DIRECTION_RIGHT = 1;
    private static final int DEFAULT_STATE = 0;

    /**
     * 默认 显示时间
     */
    private static int displayDuration = 3 * 1000;


    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * True from show() until dismiss(). It guards addView, removeView and the layout updates.
     */
    private boolean showing = false;

    /**
     * 复位动画
     */
    private ValueAnimator showAnimator = null;

    /**
     * 动画消失类
     */
    private ValueAnimator hideAnimator = null;


    public SlideNotification(SlideNotificationBuilder builder) {
        context = builder.getContext();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // touchSlop, statusBarHeight and screenWidth are read before initViews, which sizes the
        // status bar spacer from statusBarHeight.
        statusBarHeight = getStatusBarHeight();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.packageName = context.getPackageName();

        // FLAG_LAYOUT_NO_LIMITS lets the window sit at a negative y and slide past the screen
        // edges. FLAG_NOT_TOUCH_MODAL sends touches outside the banner to the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.windowAnimations = R.style.NotificationAnim;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.x = 0;
        // resetState and both animators return y to this same starting value.
        layoutParams.y = -statusBarHeight;

        // Uses the context's main looper, so a delayed MSG_HIDE runs dismiss() on the UI thread.
        handler = new Handler(builder.getContext().getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_HIDE:
                        dismiss();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        initViews(context, builder);
    }

    private void initViews(Context context, SlideNotificationBuilder builder) {

        // Inflated without a parent because the window manager hosts the view, not a view tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_notification, null);

        Drawable background = this.context.getResources().getDrawable(R.drawable.ic_notifiy_bg);
        if (Build.VERSION.SDK_INT < 16) {
            rootView.setBackgroundDrawable(background);
        } else {
            rootView.setBackground(background);
        }

        View statusBarView = rootView.findViewById(R.id.v_state_bar);
        ViewGroup.LayoutParams statusBarParams = statusBarView.getLayoutParams();
        statusBarParams.height = statusBarHeight;
        statusBarView.setLayoutParams(statusBarParams);

        iconView = (ImageView) rootView.findViewById(R.id.iv_icon);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);

        // Builder values go through the public setters, so the same checks apply: an unset or
        // empty title or content, or an icon of -1, leaves that view untouched.
        setIcon(builder.iconRes);
        setTitle(builder.title);
        setContent(builder.content);
        setTime(builder.time);
        setOnClickListener(builder.clickListener);
        setDismissListener(builder.dismissListener);
        setDisplayDuration(builder.duration);

        // Taps are detected in onTouch rather than by a click listener, because the same touches
        // also drive the swipe.
        rootView.setOnTouchListener(this);
    }


    private double distance(int x1, int y1, int x2, int y2) {
        // Euclidean distance in pixels between two points; for example, (0,0) to (3,4) gives 5.
        return Math.sqrt(Math.abs((x1 - x2) * (x1 - x2)) + Math.abs((y1 - y2) * (y1 - y2)));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int offsetX = 0;
        // While a return or slide-out animation is running, touches are not consumed and do not
        // move the window.
        if (isAnimating()) {
            return false;
        }

        boolean consume = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging cancels the pending auto-hide. The hide is scheduled again only when a
                // return animation ends.
                handler.removeMessages(MSG_HIDE);
                // The offset is measured from the down point, so the window follows the finger
                // horizontally while y stays put. For example, down at 200 and a move to 350 puts
                // x at 150. An offset of zero counts as a left slide.
                offsetX = ((int) event.getRawX()) - downX;
                if (offsetX > 0) {
                    slideDirection = DIRECTION_RIGHT;
                } else {
                    slideDirection = DIRECTION_LEFT;
                }
                updatePosition(offsetX, layoutParams.y);
                break;
            case MotionEvent.ACTION_UP:
                // Past half the screen width, the banner leaves in the last drag direction;
                // otherwise it springs back to x 0. For example, with a width of 1080, x = -600 is
                // beyond 540, so it slides out to -1080.
                if (Math.abs(layoutParams.x) > screenWidth / 2) {
                    animateOut(slideDirection);
                } else {
                    animateToOrigin();
                }

                // A release within touchSlop of the down point counts as a tap, so the click
                // listener runs and the banner is dismissed at once. The return animation started
                // just above then ends with showing false, so the hide it schedules does nothing.
                int distance = (int) distance(downX, downY, (int) event.getRawX(), (int) event.getRawY());
                if (distance < touchSlop) {
                    if (null != clickListener) {
                        clickListener.onClick(rootView);
                    }

                    dismiss();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture returns the banner to x 0, and the end of that animation
                // restarts the hide timer.
                animateToOrigin();
                break;
            default:
                consume = true;
                break;
        }
        return consume;
    }

    /**
     * 如果位置未复原，则执行复原动画
     */
    @SuppressLint("NewApi")
    private void animateToOrigin() {
        // Animates x from where the drag left it back to 0 over 300 ms, keeping y at
        // -statusBarHeight, and restarts the auto-hide when done.
        showAnimator = new ValueAnimator();
        showAnimator.setIntValues(layoutParams.x, 0);
        showAnimator.setDuration(300);
        showAnimator.setEvaluator(new IntEvaluator());
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                System.out.println("onAnimationUpdate:" + animation.getAnimatedValue());
                updatePosition((Integer) animation.getAnimatedValue(), -statusBarHeight);
            }
        });
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showAnimator = null;
                scheduleDismiss();
            }
        });
        showAnimator.start();
    }

    /**
     * 执行移出动画
     *
     * @param direction 滑动方向
     */
    private void animateOut(int direction) {
        // Slides x from its current value to a full screen width past the chosen edge over 300 ms,
        // then dismisses the banner.
        if (direction == DIRECTION_LEFT) {
            hideAnimator = new ValueAnimator();
            hideAnimator.setIntValues(layoutParams.x, -screenWidth);
        } else {
            hideAnimator = new ValueAnimator();
            hideAnimator.setIntValues(layoutParams.x, screenWidth);
        }
        hideAnimator.setDuration(300);
        hideAnimator.setEvaluator(new IntEvaluator());
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updatePosition((Integer) animation.getAnimatedValue(), -statusBarHeight);
            }
        });
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showAnimator = null;
                dismiss();
            }
        });
        hideAnimator.start();
    }


    /**
     * 是否正在执行动画，如果是则放弃本次操作
     *
     * @return true/false
     */
    private boolean isAnimating() {
        // Checks isRunning, so an animator that has finished but is still referenced does not
        // block touches.
        return (showAnimator != null && showAnimator.isRunning()) || (hideAnimator != null && hideAnimator.isRunning());
    }


    /**
     * 更新窗口位置
     *
     * @param x x
     * @param y y
     */
    public void updatePosition(int x, int y) {
        // While not showing, the view is not attached to the window manager, so position changes
        // are kept out of updateViewLayout.
        if (showing) {
            layoutParams.x = x;
            layoutParams.y = y;
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

    /**
     * 显示顶部通知
     */
    public void show() {
        // The view is added only once. Calling show() again while the banner is visible just
        // restarts the hide timer.
        if (!showing) {
            showing = true;
            windowManager.addView(rootView, layoutParams);
            scheduleDismiss();
        } else {
            scheduleDismiss();
        }

    }

    /**
     * 隐藏顶部通知
     */
    public void dismiss() {
        if (showing) {
            // State is reset first, so the next show() starts at x 0 and y -statusBarHeight. The
            // view is removed, and the dismiss listener runs, only if the view is still attached.
            resetState();

            if (rootView != null && rootView.getParent() != null) {
                windowManager.removeView(rootView);

                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        }
    }

    /**
     * 重置参数
     */
    private void resetState() {
        showing = false;
        layoutParams.x = 0;
        layoutParams.y = -statusBarHeight;
    }

    /**
     * 延时隐藏
     */
    private void scheduleDismiss() {
        // Removing the old message first keeps a single hide pending, so each call restarts the
        // full delay. For example, calling show() 2 s into a 3 s delay hides the banner 3 s after
        // that call, not 1 s.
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
        // Looks up the platform's status_bar_height dimension by name. When it is absent, the
        // height is 0, so the banner starts at y 0 with no spacer.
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
        // -1 is the builder's no-icon default; any other id is shown. Nothing here hides the icon
        // view, so later calls can only replace the icon.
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
        // A null or empty title leaves the title view as it was.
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
        // A null or empty content leaves the content view as it was; the builder's default is
        // empty.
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
        // A time of 0 or below, the builder default, leaves the time view untouched. Any other
        // value is shown as hours and minutes in the local time zone; for example, a moment at
        // 14:05 local time shows "14:05".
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
     * @param l SlideDismissListener
     */
    public void setDismissListener(SlideDismissListener l) {
        this.dismissListener = l;
    }

    /**
     * 设置持续显示时间
     *
     * @param ms 毫秒
     */
    public void setDisplayDuration(int ms) {
        // displayDuration is static, so a positive value set here applies to hides scheduled later
        // by every instance. A value of 0 or below is ignored, which keeps the current delay,
        // initially 3000 ms.
        if (ms > 0) {
            displayDuration = ms;
        }
    }


    /**
     * Here comes the builder
     */
    public static class SlideNotificationBuilder {

        private Context context;

        /**
         * -1 means no icon, matching the check in setIcon.
         */
        private int iconRes = -1;
        private String title;
        private String content = "";
        private long time = 0;
        private View.OnClickListener clickListener;
        private SlideDismissListener dismissListener;
        /**
         * Stays 0 unless set, and setDisplayDuration ignores 0.
         */
        private int duration;

        public Context getContext() {
            return context;
        }

        public SlideNotificationBuilder setContext(Context c) {
            // The application context is kept when there is one, so the banner does not hold on to
            // a shorter-lived context. The given context is used only when it has none.
            Context applicationContext = c.getApplicationContext();
            this.context = applicationContext != null ? applicationContext : c;
            return this;
        }

        public SlideNotificationBuilder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }


        public SlideNotificationBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SlideNotificationBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public SlideNotificationBuilder setTime(long time) {
            this.time = time;
            return this;
        }

        public SlideNotificationBuilder setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public SlideNotificationBuilder setDismissListener(SlideDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public SlideNotificationBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public SlideNotification build() {
            // The context is the only required value. The constructor needs it for resources, the
            // window manager and the handler's looper.
            if (context == null) {
                throw new IllegalArgumentException("the context is required.");
            }
            return new SlideNotification(this);
        }
    }


    /**
     * 通知撤销监听器
     */
    public static interface SlideDismissListener {
        void onDismiss();
    }
}
