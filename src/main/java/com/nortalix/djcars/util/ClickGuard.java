package com.nortalix.djcars.util;

/**
 * Tells a repeated tap from a new one, so one action does not run twice.
 */
public class ClickGuard {

    private static long lastClickTime;
    private static long lastRapidClickTime;

    /**
     * True when called again within 1000 ms of the last call.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 1000;
        lastClickTime = now;
        return fast;
    }

    /**
     * True when called again within 500 ms of the last call.
     */
    public static synchronized boolean isRapidClick() {
        long now = System.currentTimeMillis();
        boolean rapid = now - lastRapidClickTime < 500;
        lastRapidClickTime = now;
        return rapid;
    }
}
