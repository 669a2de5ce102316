// Stands in for the device-info helper (cn.veltelio.common.util.c) of the marketing SDK (renamed Magic
// Window; not served by Maven).
package cn.veltelio.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class c {
    public static String a() {
        return "Android";
    }

    public static String e() {
        return Build.VERSION.RELEASE;
    }

    public static String g() {
        return Build.MANUFACTURER;
    }

    public static String h() {
        return Build.MODEL;
    }

    /** Device fingerprint. */
    public static String b(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Screen density. */
    public static String d(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /** Screen resolution. */
    public static String e(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /** App version name. */
    public static String h(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
