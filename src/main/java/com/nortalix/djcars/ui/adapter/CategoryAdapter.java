package com.nortalix.djcars.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.pojo.IdNamePojo;

import java.util.List;

/**
 * List of post categories, one name a row; a tap on the name is reported as a child click.
 */
public class CategoryAdapter extends BaseQuickAdapter<IdNamePojo, BaseViewHolder> {

    public CategoryAdapter(List<IdNamePojo> list) {
        super(R.layout.item_selection, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, IdNamePojo item) {
        helper.setText(R.id.name_tv, item.getName());
        helper.addOnClickListener(R.id.name_tv);
    }
}
