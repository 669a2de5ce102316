// Stands in for the log helper (cn.veltelio.common.c.a) of the marketing SDK (renamed Magic Window;
// not served by Maven): logs when the configuration enables logging.
package cn.veltelio.common.c;

import android.util.Log;

import cn.veltelio.MWConfiguration;

public class a {
    public static void b(String msg) {
        if (MWConfiguration.isLogEnable()) {
            Log.d("MW", msg);
        }
    }
}
