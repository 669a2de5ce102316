/*
 * Builds picker widgets in a started activity and checks what they report. The time wheels must
 * keep a day that exists in the chosen month, including in a leap year. The linked option picker
 * must report the selected indexes through its listener when its confirm button is clicked.
 */
package com.nortalix.djcars.ui.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.ui.widget.pickerview.PickerTypes;
import com.nortalix.djcars.ui.widget.pickerview.ThreeLevelPickerView;
import com.nortalix.djcars.ui.widget.pickerview.view.WheelTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Time wheels keep real dates; linked option wheels follow the first pick. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerWidgetsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void dayIsKeptWithinTheMonth() {
        LinearLayout row = new LinearLayout(activity);
        WheelTimePicker wheels = new WheelTimePicker(row, PickerTypes.TimeType.YEAR_MONTH_DAY);
        // One wheel view each for year, month and day is added to the row.
        assertEquals(3, row.getChildCount());

        // The month is passed zero-based and shown one-based: 1 appears as 2. 2016 is a leap year,
        // so day 29 stays.
        wheels.setTime(2016, 1, 29, 9, 5);
        assertEquals("2016-2-29 9:5", wheels.getTime());
        wheels.setTime(2017, 1, 29, 9, 5);
        // 2017 has no 29 February, so day 29 is clamped to 28.
        assertEquals("2017-2-28 9:5", wheels.getTime());
    }

    @Test
    public void confirmReportsTheLinkedPick() {
        ThreeLevelPickerView<String> picker = new ThreeLevelPickerView<>(activity);
        ArrayList<ArrayList<String>> cities = new ArrayList<>();
        cities.add(new ArrayList<>(Arrays.asList("a1", "a2")));
        cities.add(new ArrayList<>(Arrays.asList("b1", "b2", "b3")));
        // Each second-level list belongs to the first-level option at the same index: "A" has two
        // items and "B" has three.
        picker.setPicker(new ArrayList<>(Arrays.asList("A", "B")), cities, true);
        final int[] picked = new int[3];
        picker.setOnOptionsSelectListener(new ThreeLevelPickerView.OnCitySelectListener() {
            @Override
            public void onOptionsSelect(int first, int second, int third) {
                picked[0] = first;
                picked[1] = second;
                picked[2] = third;
            }
        });
        // Selects "B" and its third item, "b3".
        picker.setSelectOptions(1, 2);
        picker.show();

        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The confirm button is the third child of the first row in the dialog's root view.
        View confirm = ((ViewGroup) root.getChildAt(0)).getChildAt(2);
        // Checking its text shows the index path above reached the confirm button.
        assertEquals(activity.getString(android.R.string.ok), ((TextView) confirm).getText().toString());
        confirm.performClick();
        // The third index is 0, since no third-level lists were given.
        assertArrayEquals(new int[]{1, 2, 0}, picked);
    }
}
