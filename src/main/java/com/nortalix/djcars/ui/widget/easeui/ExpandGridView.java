/*
 * Makes a GridView measure itself at its full content height, so it can sit inside a scrolling
 * parent without scrolling on its own.
 */
package com.nortalix.djcars.ui.widget.easeui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGridView extends GridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming width spec is kept, and the height is replaced by this very large AT_MOST
        // bound despite the variable's name.
        int widthSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, widthSpec);
    }
}
