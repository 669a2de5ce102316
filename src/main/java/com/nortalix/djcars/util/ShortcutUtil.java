/*
 * Adds a home-screen shortcut that opens SplashPage by sending the launcher install broadcast. It
 * also counts existing shortcuts by querying the launcher's favorites content provider.
 * countFavorites finds that provider's authority by scanning installed packages for a provider
 * whose read permission contains a fixed text. The authority is cached in a static field and
 * reused by later calls.
 */
package com.nortalix.djcars.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;

import com.nortalix.djcars.ui.page.SplashPage;

import java.util.List;

public class ShortcutUtil {

    private static String launcherAuthority = null;

    public static void installShortcut(Context context, String shortcutName,
            int iconId) {
        try {
            Intent shortcut = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            // Asks the launcher not to add a second shortcut with the same name.
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(
                    context, iconId);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    iconResource);
            // ACTION_MAIN with CATEGORY_LAUNCHER makes the shortcut start SplashPage the same way
            // a launcher icon would.
            Intent intent = new Intent(context, SplashPage.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            // The broadcast gives no result back; any exception while building it is printed and
            // ignored.
            context.sendBroadcast(shortcut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int countFavorites(Context context, String name,
            String intent) {
        Cursor cursor = null;
        int count = 0;
        try {
            // A failed lookup leaves the cache null, so the package scan repeats on each call
            // until a provider is found.
            if (launcherAuthority == null) {
                String permission = "launcher.permission.READ_SETTINGS";
                launcherAuthority = findLauncherAuthority(context, permission);
            }
            if (launcherAuthority == null) {
                return count;
            }
            Uri uri = Uri.parse("content://" + launcherAuthority
                    + "/favorites?notify=true");
            // Selects favorites whose title exactly equals the given name.
            cursor = context.getContentResolver().query(uri, null, "title=?",
                    new String[]{name}, null);
            if (cursor == null) {
                return count;
            }
            count = cursor.getCount();
            // 数目大于0，并且过滤掉title相同，但是intent不同的快捷方式
            if (count > 0) {
                boolean hasShortcut = false;
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        String i = cursor.getString(cursor
                                .getColumnIndex("intent"));
                        // The count is the number of rows with this title, zeroed only when no
                        // row's intent contains the given text. For example, three rows titled "X"
                        // with one matching intent give 3. A null intent column throws, and the
                        // catch block returns 0.
                        if (i.contains(intent)) {
                            hasShortcut = true;
                            break;
                        }
                        cursor.moveToNext();
                    }
                }
                if (!hasShortcut) {
                    count = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a SecurityException when the launcher provider denies reading,
            // yields 0.
            count = 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    private static String findLauncherAuthority(Context context, String perm) {
        if (perm == null) {
            return null;
        }
        String authority = null;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packs = pm
                .getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packs != null) {
            // The labelled break leaves both loops at the first matching provider, so package
            // order decides which provider is used.
            finished:
            for (PackageInfo pack : packs) {
                ProviderInfo[] providers = pack.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if ((provider.readPermission != null)
                                && (provider.readPermission.contains(perm))) {
                            // A read permission containing "htc" maps to a fixed authority; any
                            // other match uses the provider's own authority.
                            authority = provider.readPermission
                                    .contains("htc") ? "com.htc.launcher.settings" : provider.authority;

                            break finished;
                        }
                    }
                }
            }
        }
        return authority;
    }
}
