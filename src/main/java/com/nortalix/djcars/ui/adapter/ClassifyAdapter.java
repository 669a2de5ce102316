/*
 * Binds each Classify to the item_selection layout by writing its class name into name_tv, while
 * the quick-adapter base creates and recycles the rows.
 */
package com.nortalix.djcars.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.Classify;

import java.util.List;

/**
 * List of car classes, one name a row.
 */
public class ClassifyAdapter extends BaseQuickAdapter<Classify, BaseViewHolder> {

    public ClassifyAdapter(List<Classify> list) {
        super(R.layout.item_selection, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, Classify item) {
        helper.setText(R.id.name_tv, item.getClassifyName());
    }
}
