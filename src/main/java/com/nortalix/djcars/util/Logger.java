package com.nortalix.djcars.util;

import android.util.Log;

import com.nortalix.djcars.AppConstants;

/**
 * The app's one logger: writes to logcat under one tag; below error only while enabled (debug builds, or
 * switched on at run time).
 */
public class Logger {

    private static final String TAG = "djcars";

    private static boolean enabled = AppConstants.DEBUG;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        if (enabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        debug(msg);
    }
}
