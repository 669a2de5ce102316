/*
 * Shows a title-less bottom dialog with two NumberPicker wheels side by side, the second hidden
 * until setPicker supplies second-level lists. setOptions and setPicker fill the wheels through
 * setValues. With linkage on, each change of the first wheel swaps the second wheel's labels to
 * the list at that index via showSecond. Confirming hands the wheels' indexes to the single
 * listener field, which both listener setters write, then dismisses.
 */
package com.nortalix.djcars.ui.widget.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog picking options on wheels: one list, or a first list whose pick chooses the
 * second list (linked). Confirm reports the picked indexes.
 *
 * @param <T> the options, shown through toString
 */
public class ThreeLevelPickerView<T> extends Dialog {

    public interface OnCitySelectListener {
        /** Indexes into the lists given; a level not shown gives 0. */
        void onOptionsSelect(int firstIndex, int secondIndex, int thirdIndex);
    }

    private final TextView titleView;
    private final NumberPicker first;
    private final NumberPicker second;
    private List<? extends List<T>> secondOptions;
    private boolean linkage;
    private OnCitySelectListener listener;

    public ThreeLevelPickerView(Context context) {
        super(context);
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
                    // secondOptions is null in single-list mode, where the hidden second wheel is
                    // ignored; the third index is always 0.
                    listener.onOptionsSelect(first.getValue(), secondOptions == null ? 0 : second.getValue(), 0);
                }
                dismiss();
            }
        });
        LinearLayout wheels = new LinearLayout(context);
        first = new NumberPicker(context);
        second = new NumberPicker(context);
        wheels.addView(first, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(second, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        second.setVisibility(View.GONE);
        root.addView(wheels);
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Only user scrolling reaches here, because NumberPicker.setValue does not fire
                // this listener; that is why setSelectOptions calls showSecond itself.
                if (linkage && secondOptions != null) {
                    showSecond(newVal);
                }
            }
        });
        setContentView(root);
        PickerDialogs.atBottom(getWindow());
    }

    private static <E> void setValues(NumberPicker picker, List<E> options) {
        // An empty list still gets one blank label, so min 0 and max 0 stay a valid range: 0
        // options give one label and max 0.
        String[] labels = new String[Math.max(options.size(), 1)];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = i < options.size() ? String.valueOf(options.get(i)) : "";
        }
        // Old labels are cleared before the range changes so the picker never pairs a new range
        // with a label array of another length.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
    }

    private void showSecond(int firstIndex) {
        // The index is clamped to the last list: with 3 second lists and first index 4, list 2 is
        // shown; no lists at all gives a single blank entry.
        setValues(second, secondOptions.isEmpty() ? new ArrayList<T>() : secondOptions.get(Math.min(firstIndex, secondOptions.size() - 1)));
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** A single list of options. */
    public void setOptions(ArrayList<T> options) {
        // Null marks single-list mode for the confirm and linkage checks.
        secondOptions = null;
        setValues(first, options);
        second.setVisibility(View.GONE);
    }

    /**
     * Two lists: {@code secondOptions.get(i)} are the choices under {@code firstOptions.get(i)}
     * (with {@code linkage}; without it the first of them is shown throughout).
     */
    public void setPicker(ArrayList<T> firstOptions, ArrayList<ArrayList<T>> secondOptions, boolean linkage) {
        this.secondOptions = secondOptions;
        this.linkage = linkage;
        setValues(first, firstOptions);
        second.setVisibility(View.VISIBLE);
        // Starts the second wheel on the list under the first option.
        showSecond(0);
    }

    /** Whether the second wheel follows the first one's pick. */
    public void setLinkage(boolean linkage) {
        // Only affects later moves of the first wheel; the second wheel's current list stays as it
        // is.
        this.linkage = linkage;
    }

    public void setSelectOptions(int firstIndex, int secondIndex) {
        first.setValue(firstIndex);
        if (secondOptions != null) {
            // Without linkage the second wheel keeps list 0; the list is loaded before setValue so
            // secondIndex is checked against the right range.
            showSecond(linkage ? firstIndex : 0);
            second.setValue(secondIndex);
        }
    }

    public void setSelectedIndex(int index) {
        first.setValue(index);
    }

    public void setCyclic(boolean cyclic) {
        first.setWrapSelectorWheel(cyclic);
        second.setWrapSelectorWheel(cyclic);
    }

    public void setOnOptionsSelectListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        this.listener = listener;
    }
}
