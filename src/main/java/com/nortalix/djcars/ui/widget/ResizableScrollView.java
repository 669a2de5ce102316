/*
 * A ScrollView that reports every size change to a single registered listener, such as when the
 * window shrinks and frees space. The listener is called after the parent has handled the change,
 * and nothing is reported if no listener is set.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.nortalix.djcars.ui.page.OnResizeListener;

/**
 * 可重置尺寸的ScrollView
 *
 */
public class ResizableScrollView extends ScrollView {

    private OnResizeListener resizeListener;

    public ResizableScrollView(Context context) {
        super(context);
    }

    public ResizableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnResizeListener(OnResizeListener resizeListener) {
        this.resizeListener = resizeListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(resizeListener != null){
            resizeListener.onResize(w, h, oldw, oldh);
        }
    }
}
