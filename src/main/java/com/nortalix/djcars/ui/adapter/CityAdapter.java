/*
 * Binds each City to the item_selection layout by writing its city name into name_tv; the
 * quick-adapter base handles view holders.
 */
package com.nortalix.djcars.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortalix.djcars.R;
import com.nortalix.djcars.persis.bean.City;

import java.util.List;

/**
 * List of cities, one name a row.
 */
public class CityAdapter extends BaseQuickAdapter<City, BaseViewHolder> {

    public CityAdapter(List<City> list) {
        super(R.layout.item_selection, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, City item) {
        helper.setText(R.id.name_tv, item.getCityName());
    }
}
