package com.nortalix.djcars.util;

import com.nortalix.djcars.MainApp;

/**
 * Tells low-end devices, which get lighter video settings.
 */
public class DeviceTierUtil {

    /**
     * True for 1.5 GB of memory or less.
     */
    public static boolean isLowEndDevice() {
        return DeviceUtils.getTotalMemory(MainApp.getInstance()) <= 1536L * 1024 * 1024;
    }
}
