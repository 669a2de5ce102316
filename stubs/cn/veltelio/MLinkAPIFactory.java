// Stands in for cn.veltelio.MLinkAPIFactory of the deep-link SDK (renamed Magic Window; not served by Maven).
package cn.veltelio;

import android.content.Context;

public class MLinkAPIFactory {
    public static MLinkAPI createAPI(Context context) {
        return new MLinkAPI(context);
    }
}
