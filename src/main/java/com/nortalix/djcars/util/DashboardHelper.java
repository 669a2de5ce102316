/*
 * Tracks a first-run flag in the app's data manager: setup counts as needed while the stored value
 * is anything but 1, and refreshFragment stores 1 when it finds that case.
 */
package com.nortalix.djcars.util;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.settings.AppSettings;

public class DashboardHelper {

    public static boolean needsSetup() {
        int times = (int) MainApp.getInstance().getDataManager().getIsFirstAsk().get();
        return times != 1;
    }

    public static void refreshFragment() {
        boolean needsSetup = needsSetup();
        if (needsSetup) {
            ((AppSettings.AppSettingsKeys) MainApp.getInstance().getDataManager().snapshot().getIsFirstAsk().put(1)).apply();
        }
    }
}
