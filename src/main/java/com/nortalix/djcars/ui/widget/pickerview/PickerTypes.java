/*
 * Shows a title-less dialog docked at the bottom of the window, whose content and title bar come
 * from PickerDialogs and whose date and time wheels are built by WheelTimePicker in a row added
 * under the bar. The setters only forward to the wheels. Confirming reads the wheels' Date, passes
 * it to the listener if one is set, then dismisses; cancelling just dismisses.
 */
package com.nortalix.djcars.ui.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.ui.widget.pickerview.view.WheelTimePicker;

import java.util.Date;

/**
 * Bottom dialog picking a date and/or time with wheels; confirm reports the picked time.
 */
public class PickerTypes extends Dialog {

    /** Which fields the wheels show. */
    public enum TimeType {
        YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final WheelTimePicker wheels;
    private final TextView titleView;
    private OnTimeSelectListener listener;

    public PickerTypes(Context context, TimeType type) {
        super(context);
        // Must come before setContentView, which the constructor calls further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = PickerDialogs.content(context);
        titleView = PickerDialogs.titleBar(root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The Date is read from the wheels at tap time; fields the type hides carry
                    // whatever setTime last gave them.
                    listener.onTimeSelect(wheels.getDate());
                }
                dismiss();
            }
        });
        LinearLayout wheelRow = new LinearLayout(context);
        root.addView(wheelRow);
        wheels = new WheelTimePicker(wheelRow, type);
        setContentView(root);
        PickerDialogs.atBottom(getWindow());
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setRange(int startYear, int endYear) {
        wheels.setRange(startYear, endYear);
    }

    public void setTime(Date date) {
        wheels.setTime(date);
    }

    public void setDate(Date date) {
        // Same as setTime: the wheels take both date and time from one Date.
        wheels.setTime(date);
    }

    public void setCyclic(boolean cyclic) {
        wheels.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }
}
