// Stands in for the event-report listener (cn.veltelio.marketing.dynamic.a) of the marketing SDK
// (renamed Magic Window; not served by Maven): a failed report is only logged.
package cn.veltelio.marketing.dynamic;

import cn.veltelio.common.http.Request;

class a implements Request.Listener {
    @Override
    public void onFailure(String message) {
        cn.veltelio.common.c.a.b(message);
    }
}
