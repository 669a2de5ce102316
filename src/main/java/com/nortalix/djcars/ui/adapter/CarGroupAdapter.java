/*
 * Expandable list adapter in which each CarSeriesGroup is a group with a padded TextView title,
 * and its series are child rows inflated from item_selection. A child whose brand name equals
 * CarManagerPage.ADD_CAR_LOGO shows "+" and reports taps through the listener's onAddCarClick.
 * Other rows clear their click handler so the list's own child click handles them. The listener
 * may be null, and then taps on the add row do nothing.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.remote.pojo.CarSeriesGroup;
import com.nortalix.djcars.ui.page.CarManagerPage;

import java.util.List;

/**
 * Groups of car series (selected, mine, history, hot...) under their titles. The placeholder
 * series (brand name CarManagerPage.ADD_CAR_LOGO) is an "add a car" row.
 */
public class CarGroupAdapter extends BaseExpandableListAdapter {

    public interface CarGroupListener {
        /** The "add a car" row was tapped. */
        void onAddCarClick();

        void onCarSelected(CarSeries car);
    }

    private final List<CarSeriesGroup> groups;
    private final Context context;
    private CarGroupListener listener;

    public CarGroupAdapter(List<CarSeriesGroup> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    public void setCarGroupListener(CarGroupListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null series list shows no children instead of throwing.
        List<CarSeries> series = groups.get(groupPosition).getSeries();
        return series == null ? 0 : series.size();
    }

    @Override
    public CarSeriesGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public CarSeries getChild(int groupPosition, int childPosition) {
        // Reached only for positions below getChildrenCount, so a null series list, which counts
        // as 0, is never indexed here.
        return groups.get(groupPosition).getSeries().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when groups move, so they are reported as unstable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title = (TextView) convertView;
        if (title == null) {
            title = new TextView(context);
            // 12dp in pixels; at density 3 that is 36 on the sides and top and 18 at the bottom.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            title.setPadding(pad, pad, pad, pad / 2);
        }
        title.setText(getGroup(groupPosition).getTitle());
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selection, parent, false);
        }
        final CarSeries car = getChild(groupPosition, childPosition);
        TextView name = (TextView) convertView.findViewById(R.id.name_tv);
        // TextUtils.equals accepts a null brand name without throwing.
        if (TextUtils.equals(car.getBrandName(), CarManagerPage.ADD_CAR_LOGO)) {
            name.setText("+");
            // The listener is set on every bind because a recycled view may have been either kind
            // of row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddCarClick();
                    }
                }
            });
        } else {
            name.setText(car.getSeriesName());
            name.setSelected(car.isChecked());
            // A plain row is left to the list's child click.
            convertView.setOnClickListener(null);
            // setOnClickListener leaves the view clickable, so this reset is needed; a clickable
            // row would take the tap before the list's child click.
            convertView.setClickable(false);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // True lets the ExpandableListView deliver child clicks for the plain rows.
        return true;
    }
}
