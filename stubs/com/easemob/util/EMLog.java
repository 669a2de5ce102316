// Stands in for com.easemob.util.EMLog of the Easemob 2.x chat SDK (not served by Maven).
package com.easemob.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
