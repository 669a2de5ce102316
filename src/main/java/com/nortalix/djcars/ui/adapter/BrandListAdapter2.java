/*
 * Binds each CarBrand to the item_selection layout by writing the brand name into name_tv; the
 * quick-adapter base creates and recycles the view holders.
 */
package com.nortalix.djcars.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.CarBrand;

import java.util.List;

/**
 * List of car brands, one name a row.
 */
public class BrandListAdapter2 extends BaseQuickAdapter<CarBrand, BaseViewHolder> {

    public BrandListAdapter2(List<CarBrand> list) {
        super(R.layout.item_selection, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CarBrand item) {
        helper.setText(R.id.name_tv, item.getBrandName());
    }
}
