package com.nortalix.djcars.ui.widget.pickerview.view;

import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.nortalix.djcars.ui.widget.pickerview.PickerTypes;

import java.util.Calendar;
import java.util.Date;

/**
 * Wheels for the fields of a time type (year, month, day, hour, minute), put into a given
 * layout. Fields the type leaves out keep their value.
 */
public class WheelTimePicker {
    private final Calendar calendar = Calendar.getInstance();
    private final PickerTypes.TimeType type;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;

    public WheelTimePicker(LinearLayout container, PickerTypes.TimeType type) {
        this.type = type;
        boolean date = type != PickerTypes.TimeType.HOURS_MINS;
        boolean time = type != PickerTypes.TimeType.YEAR_MONTH_DAY;
        year = wheel(container, type == PickerTypes.TimeType.YEAR_MONTH_DAY, 1900, 2100);
        month = wheel(container, date, 1, 12);
        day = wheel(container, date, 1, 31);
        hour = wheel(container, time, 0, 23);
        minute = wheel(container, time, 0, 59);
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        setTime(new Date());
    }

    private static NumberPicker wheel(LinearLayout container, boolean shown, int min, int max) {
        NumberPicker picker = new NumberPicker(container.getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (shown) {
            container.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        return picker;
    }

    /** Days of the shown month (28 to 31). */
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    public PickerTypes.TimeType getType() {
        return type;
    }

    /** Years the year wheel offers. */
    public void setRange(int startYear, int endYear) {
        year.setMinValue(startYear);
        year.setMaxValue(endYear);
    }

    /** Whether each wheel wraps around at its ends. */
    public void setCyclic(boolean cyclic) {
        for (NumberPicker picker : new NumberPicker[]{year, month, day, hour, minute}) {
            picker.setWrapSelectorWheel(cyclic);
        }
    }

    /** @param month 0-based, as in Calendar */
    public void setTime(int year, int month, int day, int hour, int minute) {
        this.year.setValue(year);
        this.month.setValue(month + 1);
        updateDays();
        // A day past the month's end (the 31st of a short month) becomes its last day.
        this.day.setValue(Math.min(day, this.day.getMaxValue()));
        this.hour.setValue(hour);
        this.minute.setValue(minute);
    }

    public void setTime(Date date) {
        calendar.setTime(date);
        setTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /** The picked time as "year-month-day hour:minute", e.g. "2017-5-4 9:30". */
    public String getTime() {
        return year.getValue() + "-" + month.getValue() + "-" + day.getValue() + " "
                + hour.getValue() + ":" + minute.getValue();
    }

    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), minute.getValue());
        return c.getTime();
    }
}
