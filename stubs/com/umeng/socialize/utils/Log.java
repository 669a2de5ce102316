// Stands in for com.umeng.socialize.utils.Log of the Umeng Social SDK 6.x (not served by Maven).
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG = true;

    public static void e(String tag, String msg, Throwable t) {
        if (LOG) {
            android.util.Log.e(tag, msg, t);
        }
    }
}
