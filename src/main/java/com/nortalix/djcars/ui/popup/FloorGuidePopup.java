/*
 * Shows a full-width guide overlay just below the status bar that closes when tapped.
 */
package com.nortalix.djcars.ui.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalix.djcars.R;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.ui.popup2.DimPopupWindow;

public class FloorGuidePopup extends DimPopupWindow {
    public FloorGuidePopup(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        @SuppressLint("InflateParams") View contentView = LayoutInflater.from(context).inflate(R.layout.popup_view_floor_guide, null, false);
        setContentView(contentView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void showGuide(View view) {
        // Dims the window to 25% alpha, then places the popup 10 dp below the status bar. The
        // context must be an Activity, and the passed view only supplies the window to attach to.
        setWindowAlpha(0.25f);
        int marginTop = DensityUtils.dpToPx(context, 10f);
        showAtLocation(view, Gravity.TOP, 0, DeviceUtils.getStatusBarHeight((Activity) context) + marginTop);
    }
}
