// Stands in for cn.veltelio.MWConfiguration of the deep-link/marketing SDK (renamed Magic Window;
// not served by Maven).
package cn.veltelio;

import android.content.Context;

public class MWConfiguration {
    private static Context context;
    private static boolean logEnable;

    public MWConfiguration(Context context) {
        MWConfiguration.context = context.getApplicationContext();
    }

    public MWConfiguration setLogEnable(boolean enable) {
        logEnable = enable;
        return this;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isLogEnable() {
        return logEnable;
    }
}
