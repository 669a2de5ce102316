// Stands in for the window click listener (cn.veltelio.marketing.dynamic.d) of the marketing SDK
// (renamed Magic Window; not served by Maven).
package cn.veltelio.marketing.dynamic;

import android.view.View;

import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

class d implements View.OnClickListener {
    private final MWDynamicView view;
    private final MWDynamicData data;

    d(MWDynamicView view, MWDynamicData data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        MWDynamicUtils.click(view.getContext(), data);
    }
}
