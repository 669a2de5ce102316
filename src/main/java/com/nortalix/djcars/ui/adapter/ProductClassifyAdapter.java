/*
 * Binds a list of ProductClassifyTwoPojo to BaseQuickAdapter rows, inflating item_selection for
 * each row and putting the item's classifyTwoName into name_tv.
 */
package com.nortalix.djcars.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.ProductClassifyTwoPojo;

import java.util.List;

/**
 * List of product sub-classes, one name a row.
 */
public class ProductClassifyAdapter extends BaseQuickAdapter<ProductClassifyTwoPojo, BaseViewHolder> {

    public ProductClassifyAdapter(List<ProductClassifyTwoPojo> list) {
        super(R.layout.item_selection, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductClassifyTwoPojo item) {
        // Runs for every bound row, so a recycled holder always gets the current item's name.
        helper.setText(R.id.name_tv, item.classifyTwoName);
    }
}
