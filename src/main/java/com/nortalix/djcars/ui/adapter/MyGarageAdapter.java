/*
 * Binds each CarSeries in a quick-adapter list: the series name, the post and follow counts
 * formatted through string resources, and the small series logo loaded into the image view.
 */
package com.nortalix.djcars.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.util.ImageLoadUtils;

import java.util.List;

public class MyGarageAdapter extends BaseQuickAdapter {

    public MyGarageAdapter(List data) {
        super(R.layout.item_my_garage, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Unchecked cast, so the data list must hold only CarSeries objects.
        fillItem(helper, (CarSeries)item);
    }

    protected void fillItem(BaseViewHolder helper, CarSeries carSeries) {

        // Each setText returns the same helper, which lets the three bindings chain.
        helper.setText(R.id.name_tv,carSeries.getSeriesName()).setText(R.id.post_count_tv,mContext.getString(R.string.car_post_count,carSeries.getPostCount()))
                .setText(R.id.follow_count_tv,mContext.getString(R.string.car_follow_count,carSeries.getFollowCount()));
        ImageLoadUtils.loadUrl(mContext,carSeries.getSmallSeriesLogo(),(ImageView)helper.getView(R.id.pic_iv));

    }
}
