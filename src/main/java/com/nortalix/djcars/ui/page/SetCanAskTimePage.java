/*
 * Edits when questions may be asked: a start time of hours and minutes, and the weekdays on which
 * asking is open. Input arrives as "qa_start_time" in "HH:mm" form and "qa_day", an int array with
 * 1 for each open day, indexed in the Monday-to-Sunday order of dayCheckBoxes. Pressing back
 * returns both in the same form, but only once at least one day is checked. onDayClick keeps the
 * every-day box, the seven day boxes and selectedDayCount consistent with one another.
 */
package com.nortalix.djcars.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseActivity;
import com.nortalix.djcars.ui.widget.pickerview.PickerTypes;
import com.nortalix.djcars.ui.widget.pickerview.view.WheelTimePicker;
import com.nortalix.djcars.util.Logger;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 提问功能 设置开始时间和周几可提问
 */
@EActivity
public class SetCanAskTimePage extends BaseActivity {

    @ViewById(R.id.every_day_cb)
    CheckBox everyDayCheckBox;
    @ViewById(R.id.monday_cb)
    CheckBox mondayCheckBox;
    @ViewById(R.id.tuesday_cb)
    CheckBox tuesdayCheckBox;
    @ViewById(R.id.wednesday_cb)
    CheckBox wednesdayCheckBox;
    @ViewById(R.id.thursday_cb)
    CheckBox thursdayCheckBox;
    @ViewById(R.id.friday_cb)
    CheckBox fridayCheckBox;
    @ViewById(R.id.saturday_cb)
    CheckBox saturdayCheckBox;
    @ViewById(R.id.sunday_cb)
    CheckBox sundayCheckBox;
    @ViewById(R.id.time_picker)
    LinearLayout timePickerLayout;
    
    private WheelTimePicker timePicker;
    /**
     * Monday to Sunday. The index of each box is the index of its entry in the qa_day array, both
     * when reading input and when writing the result.
     */
    CheckBox[] dayCheckBoxes;
    /**
     * Must equal the number of checked day boxes. onDayClick and initTimePicker keep it in step, and
     * 0 blocks leaving the page.
     */
    private int selectedDayCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_set_can_ask_time);
        initTimePicker();
    }

    @Override
    public void onBackPressed() {
        // With no day selected, back only shows a tip and the page stays open.
        if (selectedDayCount == 0) {
            showToast(getResString(R.string.qa_select_qa_day_tip));
        } else {
            // One slot per day box, in the same order as dayCheckBoxes.
            int[] selectedWeekStates = new int[7];
            for (int i = 0; i < dayCheckBoxes.length; i++) {
                selectedWeekStates[i] = dayCheckBoxes[i].isChecked() ? 1 : 0;
            }
            Intent intent = new Intent();
            // Takes the part of the picker's time string after the first space and splits it on
            // colons. Hour and minute are then padded to two digits, so an hour of 9 and a minute
            // of 5 become "09:05".
            String[] times = timePicker.getTime().split(" ")[1].split(":");
            if (Integer.valueOf(times[0]) < 10) {
                times[0] = "0" + times[0];
            }
            if (Integer.valueOf(times[1]) < 10) {
                times[1] = "0" + times[1];
            }
            // set result
            intent.putExtra("qa_start_time", times[0] + ":" + times[1]);
            Bundle b = new Bundle();
            b.putIntArray("qa_day", selectedWeekStates);
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
            // The default back handling runs only after the result is set, so the caller receives
            // it.
            super.onBackPressed();
        }
    }

    private void initTimePicker() {
        titleView.setText(getResString(R.string.title_set_start_time));
        // init time
        timePicker = new WheelTimePicker(timePickerLayout, PickerTypes.TimeType.HOURS_MINS);
        // Parsing "HH:mm" only supplies hour and minute; the date fields read from the parsed
        // value are passed to the picker as they come. An unparseable string is logged and the
        // picker keeps its own starting time.
        SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.getDefault());
        try {
            Date date = f.parse(getStringArg("qa_start_time"));
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            timePicker.setTime(year, month, day, hourOfDay, minute);
        } catch (ParseException e) {
            Logger.debug("parse date string error:" + e.getMessage());
        }  
        
        // init state
        dayCheckBoxes = new CheckBox[]{mondayCheckBox, tuesdayCheckBox, wednesdayCheckBox, thursdayCheckBox,
                        fridayCheckBox, saturdayCheckBox, sundayCheckBox};
        // Only entries equal to 1 check a box and add to the count. Any other value leaves that
        // day unchecked.
        int[] selectedWeekStates = getIntent().getExtras().getIntArray("qa_day");
        selectedDayCount = 0;
        for (int i = 0; i < selectedWeekStates.length; i++) {
            if (selectedWeekStates[i] == 1) {
                selectedDayCount++;
                dayCheckBoxes[i].setChecked(true);
            }
        }
        // The every-day box starts checked only when every entry is 1. For example, seven entries
        // that are all 1 give a count of 7.
        if (selectedDayCount == selectedWeekStates.length) {//全部选中
            everyDayCheckBox.setChecked(true);
        }
    }

    @Click({R.id.every_day_cb, R.id.monday_cb, R.id.tuesday_cb, R.id.wednesday_cb,
                    R.id.thursday_cb, R.id.friday_cb, R.id.saturday_cb, R.id.sunday_cb})
    void onDayClick(View v) {
        switch (v.getId()) {
            case R.id.every_day_cb:
                // Checking every-day checks each unchecked day and counts it, bringing the count
                // to 7. Unchecking it clears every day and brings the count to 0, which then
                // blocks leaving the page.
                if (everyDayCheckBox.isChecked()) {// 全部选中
                    for (int i = 0; i < dayCheckBoxes.length; i++) {
                        if (!dayCheckBoxes[i].isChecked()) {
                            dayCheckBoxes[i].setChecked(true);
                            selectedDayCount++;
                        }
                    }
                } else {// 全部取消
                    for (int i = 0; i < dayCheckBoxes.length; i++) {
                        if (dayCheckBoxes[i].isChecked()) {
                            dayCheckBoxes[i].setChecked(false);
                            selectedDayCount--;
                        }
                    }
                }
                break;
            case R.id.monday_cb:
            case R.id.tuesday_cb:
            case R.id.wednesday_cb:
            case R.id.thursday_cb:
            case R.id.friday_cb:
            case R.id.saturday_cb:
            case R.id.sunday_cb:
                // The click has already toggled the box when this runs, so "checked" means the day
                // was just selected. Reaching all seven checks the every-day box, and dropping
                // below seven unchecks it.
                if (((CheckBox) v).isChecked()) {
                    selectedDayCount++;
                    if (selectedDayCount == dayCheckBoxes.length) {
                        everyDayCheckBox.setChecked(true);
                    }
                } else {
                    selectedDayCount--;
                    if (selectedDayCount != dayCheckBoxes.length && everyDayCheckBox.isChecked()) {
                        everyDayCheckBox.setChecked(false);
                    }
                }
                break;
        }
    }
}
