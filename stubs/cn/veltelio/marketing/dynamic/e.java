// Stands in for the window image listener (cn.veltelio.marketing.dynamic.e) of the marketing SDK
// (renamed Magic Window; not served by Maven): puts the loaded image in the window's view.
package cn.veltelio.marketing.dynamic;

import android.graphics.Bitmap;

import cn.veltelio.common.http.k;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

class e implements k.ImageListener {
    private final MWDynamicView view;
    private final MWDynamicData data;

    e(MWDynamicView view, MWDynamicData data) {
        this.view = view;
        this.data = data;
    }

    @Override
    public void onBitmap(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    @Override
    public void onFailure() {
        cn.veltelio.common.c.a.b("image of window " + data.getWindowKey() + " not loaded");
    }
}
