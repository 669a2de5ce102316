/*
 * ScrollView that reports every scroll position change to one registered listener, together with
 * whether a finger is down. onInterceptTouchEvent records that touch flag from the events passing
 * through it, and onScrollChanged forwards the new and old offsets with the flag, so movement that
 * continues after the finger lifts arrives with false.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 自定义的ScrollView
 * 作用：监听滑动的位置
 */
public class ObservableScrollView extends ScrollView {
    /**
     * 记录用户是否手指触摸到该View
     */
    private boolean isTouching;
    /**
     * 构造函数
     * @param context
     */
    public ObservableScrollView(Context context) {
        super(context);
    }
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ObservableScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only DOWN and UP change the flag; any other action, including cancel, leaves it as it
        // was.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                isTouching = false;
                break;
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;
        }
        // Interception is still decided by ScrollView; this override only observes the events.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Holds at most one listener: setting another replaces it, and null turns reporting off.
     */
    private OnScrollChangedListener listener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(this, l, t, oldl, oldt, isTouching);
        }
    }

    /**
     * 当ScrollView滑动位置变化时，该接口的实现方法被调用
     */
    public interface OnScrollChangedListener {
        /**
         * 调用时机：ScrollView滑动时
         * @param view 执行滑动的ScrollView对象
         * @param l 滑动后的左边坐标
         * @param t 滑动后的上边坐标
         * @param oldl 滑动前的左边坐标
         * @param oldt 滑动前的上边坐标
         * @param isTouching 记录用户是否手指触摸到该ScrollView
         */
        void onScroll(View view, int l, int t, int oldl, int oldt, boolean isTouching);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }
}
