// Stands in for the update listener (cn.veltelio.marketing.dynamic.b) of the marketing SDK (renamed
// Magic Window; not served by Maven): passes a failed window update on to the window's callback.
package cn.veltelio.marketing.dynamic;

import cn.veltelio.common.http.Request;

class b implements Request.Listener {
    private final MWDynamicCallback callback;
    private final String specKey;

    b(MWDynamicCallback callback, String specKey) {
        this.callback = callback;
        this.specKey = specKey;
    }

    @Override
    public void onFailure(String message) {
        if (callback != null) {
            callback.failure(specKey + ": " + message);
        }
    }
}
