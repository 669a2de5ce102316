/*
 * Backs an AdapterView with a list of CarSeries that can be swapped at runtime, drawing each row
 * from the item_selection layout with the series name in name_tv.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.CarSeries;

import java.util.List;

/**
 * List of one brand's car series, one name a row.
 */
public class SeriesListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Holds the caller's list by reference; it may be null, which getCount reports as zero rows.
     */
    private List<CarSeries> seriesList;

    public SeriesListAdapter(Context context, List<CarSeries> seriesList) {
        this.context = context;
        this.seriesList = seriesList;
    }

    /** Shows another list (e.g. on sale only / all series). */
    public void updateList(List<CarSeries> seriesList) {
        this.seriesList = seriesList;
        // Without this call the view keeps the old count and rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return seriesList == null ? 0 : seriesList.size();
    }

    @Override
    public CarSeries getItem(int position) {
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the item_selection layout, so only a fresh one is inflated;
        // the text is set either way.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_selection, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name_tv)).setText(getItem(position).getSeriesName());
        return convertView;
    }
}
