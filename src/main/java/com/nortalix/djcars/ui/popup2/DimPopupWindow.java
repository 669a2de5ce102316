/*
 * PopupWindow that dims and fades its host activity while shown. Both constructors cast the
 * context to Activity and add FLAG_DIM_BEHIND to its window, so the context must be an Activity.
 * setWindowAlpha changes the whole activity window, and dismiss resets it to 1.0.
 */
package com.nortalix.djcars.ui.popup2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class DimPopupWindow extends PopupWindow {
    protected final Context context;

    public DimPopupWindow(Context context) {
        super(context);
        this.context = context;

        setFocusable(true);
        setTouchable(true);
        // A background drawable is set so that, with outside touch enabled, a tap outside the
        // popup dismisses it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        ((Activity) this.context).getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public DimPopupWindow(Context context, int width, int height) {
        super(context);
        this.context = context;

        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);

        ((Activity) this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams attrs = ((Activity) context).getWindow().getAttributes();
        attrs.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(attrs);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1.0f);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 the popup is placed below the anchor by hand
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // Example: an anchor at window y 300 with height 120 puts the popup's top at y 420,
            // with x 0, against the decor view.
            this.showAtLocation(((Activity) context).getWindow().getDecorView(), 0, 0, location[1] + anchor.getHeight());
        } else {
            super.showAsDropDown(anchor);
        }
    }


}
