/*
 * Lazily reads this app's version name, version code and package name from PackageManager and
 * caches them in static fields, using the MainApp instance as Context. These three getters share
 * loadPackageInfo, which fetches PackageInfo once into a static field; each getter then copies its
 * own value out. getChannel reads a manifest meta-data entry and caches it. isServiceRunning is
 * independent and checks running services against the given classes.
 */
package com.nortalix.djcars.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nortalix.djcars.MainApp;

import java.util.List;

public class AppInfo {
    private static PackageInfo packageInfo = null;
    private static String versionName;
    private static String packageName;
    private static int versionCode;
    private static String channel;

    public static String getVersionName() {
        if (versionName != null) {
            return versionName;
        }
        loadPackageInfo();
        // If the package lookup failed, the cache is still empty and null is returned; the next
        // call retries the lookup.
        if (packageInfo == null) {
            return versionName;
        }
        versionName = packageInfo.versionName;

        return versionName;
    }

    public static int getVersionCode() {
        // Zero also means "not loaded yet", so a real version code of 0 is copied from PackageInfo
        // again on every call.
        if (versionCode != 0) {
            return versionCode;
        }
        loadPackageInfo();
        if (packageInfo == null) {
            return versionCode;
        }
        versionCode = packageInfo.versionCode;
        return versionCode;
    }

    public static String getPackageName() {
        if (packageName != null) {
            return packageName;
        }
        loadPackageInfo();
        if (packageInfo == null) {
            return packageName;
        }
        packageName = packageInfo.packageName;
        return packageName;
    }

    private static void loadPackageInfo() {
        Context context = MainApp.getInstance();
        // Once loaded, PackageInfo is never refreshed, so all values describe the install as it
        // was at the first call.
        if (packageInfo == null) {
            PackageManager packageManager = context.getPackageManager();
            try {
                packageInfo = packageManager.getPackageInfo(
                        context.getPackageName(),
                        PackageManager.GET_CONFIGURATIONS);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static String getChannel() {
        if (channel == null) {
            android.content.pm.ApplicationInfo info = null;
            try {
                PackageManager pm = MainApp.getInstance().getPackageManager();
                info = pm.getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);

                // If the key is absent, channel stays null and the lookup repeats on the next
                // call. "unknown" is used only when the package lookup throws.
                channel = info.metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                channel = "unknown";
            }
        }
        return channel;
    }

    public static boolean isServiceRunning(Context mContext, Class... classes) {
        boolean isRunning = false;
        if ((classes == null) || (classes.length <= 0)) {
            return false;
        }
        ActivityManager manager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = manager
                .getRunningServices(30);
        if (serviceList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            ActivityManager.RunningServiceInfo info = serviceList.get(i);
            for (int j = 0; j < classes.length; ++j) {
                // The match is exact string equality between the service component's short class
                // name and each class's simple name. The break leaves only the inner loop, so the
                // scan of the outer list continues after a match.
                String activityName = info.service.getShortClassName();
                if (activityName.equals(classes[j].getSimpleName())) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }
}
