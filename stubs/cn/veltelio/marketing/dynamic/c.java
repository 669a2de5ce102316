// Stands in for the default window callback (cn.veltelio.marketing.dynamic.c) of the marketing SDK
// (renamed Magic Window; not served by Maven): shows the window's data in its view.
package cn.veltelio.marketing.dynamic;

import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

class c implements MWDynamicCallback {
    private final MWDynamicView view;

    c(MWDynamicView view) {
        this.view = view;
    }

    @Override
    public void success(MWDynamicData data) {
        view.display(data);
    }

    @Override
    public void failure(String message) {
        cn.veltelio.common.c.a.b(message);
    }
}
