/*
 * Adapter whose rows are built in code as an avatar, a name that takes the remaining width, and a
 * check box. Selection state comes from the SelectableAdapter base through isSelected, and its
 * selectable flag decides whether the box is visible. getView rebinds all three children by index
 * on every call, so recycled rows show the current circle and state.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortalix.djcars.remote.pojo.SimpleCircleInfoPojo;
import com.nortalix.djcars.ui.adapter.selection.SelectableAdapter;
import com.nortalix.djcars.util.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Circles to pick from: avatar, name and a check mark per row; a tap toggles the row.
 */
public class CircleSelectAdapter extends SelectableAdapter<SimpleCircleInfoPojo> {

    public CircleSelectAdapter(List<SimpleCircleInfoPojo> items, Context context) {
        super(items, context);
    }

    public CircleSelectAdapter(List<SimpleCircleInfoPojo> items, List<SimpleCircleInfoPojo> selectedItems, Context context) {
        super(items, selectedItems, context);
    }

    public ArrayList<SimpleCircleInfoPojo> getSelected() {
        // The cast works only if the base stores its selected items in an ArrayList; otherwise it
        // throws ClassCastException.
        return (ArrayList<SimpleCircleInfoPojo>) getSelectedItems();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SimpleCircleInfoPojo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The circle id is the item id, so ids follow the circle rather than its position in the
        // list.
        return items.get(position).circleId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            // 40dp in pixels; at density 2, size is 80, giving side padding of 26 and vertical
            // padding of 20 after integer division.
            int size = (int) (40 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(size / 3, size / 4, size / 3, size / 4);
            row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(context);
            name.setPadding(size / 3, 0, 0, 0);
            // Zero width with weight 1 makes the name fill the space between the avatar and the
            // box.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            CheckBox check = new CheckBox(context);
            // The list's item click toggles the row; the box only shows the state.
            check.setClickable(false);
            // Not focusable either, because a focusable child in a row keeps the ListView from
            // handling item clicks.
            check.setFocusable(false);
            row.addView(check);
        }
        // Children are read by index 0, 1 and 2, so the addView order above must not change.
        SimpleCircleInfoPojo circle = getItem(position);
        ImageLoadUtils.loadUrl(context, circle.circleUrl, (ImageView) row.getChildAt(0));
        ((TextView) row.getChildAt(1)).setText(circle.circleName);
        ((CheckBox) row.getChildAt(2)).setChecked(isSelected(position));
        ((CheckBox) row.getChildAt(2)).setVisibility(selectable ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
