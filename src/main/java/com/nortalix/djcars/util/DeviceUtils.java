/*
 * Gathers facts about the device and the app: network state from ConnectivityManager, screen and
 * status-bar metrics, package info, memory, telephony ids and a per-install uuid stored in the
 * database. Most methods read through MainApp's application context, so they need the application
 * instance to exist. getNetworkType, getStatusBarHeight and getTotalMemory take a context instead.
 * Package-manager and telephony failures are logged or swallowed and end in a null or empty
 * result.
 */
package com.nortalix.djcars.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.db.dao.SystemInfoDao;
import com.nortalix.djcars.db.model.SystemInfo;

import org.litepal.crud.DataSupport;

import java.util.UUID;

/**
 * Device, network and package facts read through the application context.
 */
public class DeviceUtils {

    /**
     * Null when the connectivity service is missing or no network is active; every network check
     * below treats null as not connected.
     */
    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) MainApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = activeNetwork();
        // Needs both a connected state and the Wi-Fi type, so a Wi-Fi network that is still
        // connecting reports false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected() {
        // Gives exactly what isWifi gives.
        return isWifi();
    }

    public static boolean isMobileConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * "wifi", "2g", "3g", "4g" or "gprs" for the active network, "unknow" without one (the names
     * NetworkChangeReceiver reports).
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected also reports "unknow".
        if (info == null || !info.isConnected()) {
            return "unknow";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Mobile subtypes are grouped into generations; e.g. a connected HSPA network gives "3g".
        // Any subtype not listed, including that of a connected network of another non-Wi-Fi type,
        // falls to "gprs".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "gprs";
        }
    }

    /**
     * {width, height} of the screen in pixels.
     */
    public static int[] getScreenSize() {
        // Read from the application's resources rather than from an activity's window.
        DisplayMetrics dm = MainApp.getInstance().getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        // Looks the platform's own dimen up by name; 0 when the platform has none.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Lays the activity out under a transparent status bar; dark asks for dark status bar icons.
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        // Translucent status is cleared and bar backgrounds are drawn by the window, which
        // setStatusBarColor needs to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_FULLSCREEN lets content draw under the status bar, so the activity's layout must
        // leave room for getStatusBarHeight itself.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The light-status-bar flag (dark icons) exists only from Android M; on older versions
        // dark has no effect.
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // This sets the whole flag word, so other system UI flags set earlier on the decor view
        // are cleared.
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Null when the package manager does not know this app.
     */
    public static PackageInfo getPackageInfo() {
        Context context = MainApp.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.getMessage());
            return null;
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isMeizu() {
        // Case-insensitive match on the manufacturer string.
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("meizu");
    }

    /**
     * Total memory of the device in bytes.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills info in place; totalMem is in bytes, which DeviceTierUtil compares
        // against 1536 MB.
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * The IMEI, or "" where the system does not give it to this app.
     */
    public static String getDeviceId() {
        // The telephony calls throw SecurityException without the phone-state permission; that and
        // a null id both become "".
        try {
            TelephonyManager tm = (TelephonyManager) MainApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The IMSI, or "" where the system does not give it to this app.
     */
    public static String getSubscriberId() {
        try {
            TelephonyManager tm = (TelephonyManager) MainApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The install's uuid, kept in the SystemInfo row; a new one is made and saved when the row has none.
     */
    public static synchronized String getOrCreateUuid() {
        // synchronized on the class so two first calls cannot each create and save a different
        // uuid; a null or empty stored uuid counts the same as no row.
        SystemInfo systemInfo = DataSupport.findFirst(SystemInfo.class);
        if (systemInfo != null && systemInfo.getUUid() != null && systemInfo.getUUid().length() > 0) {
            return systemInfo.getUUid();
        }
        String uuid = UUID.randomUUID().toString();
        // An existing row with an empty uuid is reused and updated rather than replaced by a new
        // object.
        if (systemInfo == null) {
            systemInfo = new SystemInfo();
        }
        systemInfo.setUUid(uuid);
        SystemInfoDao.saveSystemInfo(systemInfo);
        return uuid;
    }

    /**
     * The channel named by the manifest's BaiduMobAd_CHANNEL meta-data, "" without one.
     */
    public static String getBaiduChannel() {
        Context context = MainApp.getInstance();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The value is read with get and turned into text, so a channel the manifest gives as
            // a number comes back as its digits.
            if (ai.metaData != null && ai.metaData.get("BaiduMobAd_CHANNEL") != null) {
                return String.valueOf(ai.metaData.get("BaiduMobAd_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e.getMessage());
        }
        return "";
    }
}
