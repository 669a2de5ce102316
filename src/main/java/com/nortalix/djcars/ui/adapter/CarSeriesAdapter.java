/*
 * Binds each CarSeries to the item_selection layout by writing the series name into name_tv; the
 * quick-adapter base handles view holders and recycling.
 */
package com.nortalix.djcars.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.CarSeries;

import java.util.List;

/**
 * List of car series, one name a row.
 */
public class CarSeriesAdapter extends BaseQuickAdapter<CarSeries, BaseViewHolder> {

    public CarSeriesAdapter(List<CarSeries> list) {
        super(R.layout.item_selection, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarSeries item) {
        helper.setText(R.id.name_tv, item.getSeriesName());
    }
}
