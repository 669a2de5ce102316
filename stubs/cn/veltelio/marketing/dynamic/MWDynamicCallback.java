// Stands in for cn.veltelio.marketing.dynamic.MWDynamicCallback of the marketing SDK (renamed Magic
// Window; not served by Maven).
package cn.veltelio.marketing.dynamic;

import cn.veltelio.marketing.dynamic.domain.MWDynamicData;

public interface MWDynamicCallback {
    void success(MWDynamicData data);

    void failure(String message);
}
