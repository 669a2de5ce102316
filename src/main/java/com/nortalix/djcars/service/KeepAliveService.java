/*
 * Restarts registered service classes when they are not running, driven by an alarm.
 * scheduleKeepAlive can start every registered class at once, then sets a repeating elapsed-time
 * wakeup alarm every 9 seconds that delivers ACTION_KEEP_ALIVE to this receiver. onReceive then
 * waits 2 seconds on a background thread, starts each registered service missing from the running
 * services and re-arms the alarm if any had to be started. Classes join and leave the shared list
 * through addKeepAlive and removeKeepAlive.
 */
package com.nortalix.djcars.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description: 定时启动服务
 */
public class KeepAliveService extends BroadcastReceiver {
    private static final int REPEAT_INTERVAL_MS = 9000;
    /**
     * Copy-on-write list so the background thread in onReceive can iterate while add and remove
     * change it.
     */
    private static List<Class<?>> keepAliveServices;

    static {
        keepAliveServices = new CopyOnWriteArrayList<>();
    }

    /**
     * The action string is this class's fully qualified name.
     */
    static final String ACTION_KEEP_ALIVE = KeepAliveService.class.getName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(2000);
                // Intents with any other action are ignored after the delay.
                if (intent.getAction().equals(ACTION_KEEP_ALIVE)) {
                    Boolean shouldReschedule = false;
                    for (Class clazz : keepAliveServices) {
                        if (!isServiceRunning(context, clazz.getName())) {
                            Intent intentService = new Intent(context, clazz);
                            context.startService(intentService);
                            shouldReschedule = true;
                        }
                    }
                    if (shouldReschedule) {
                        // Re-arming with false replaces the existing alarm for the matching
                        // PendingIntent without starting services a second time.
                        scheduleKeepAlive(false, context);
                    }
                }
            }
        });
    }

    /**
     * Scans up to 1000 running services for an exact class-name match; any exception is logged and
     * reported as not running.
     */
    public static boolean isServiceRunning(Context context, String className) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ArrayList<ActivityManager.RunningServiceInfo> services = (ArrayList) activityManager.getRunningServices(1000);
            for (int i = 0; i < services.size(); i++) {
                if (services.get(i).service.getClassName().equals(className)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            Logger.error("check service running error:" + ex.getMessage());
        }
        return false;
    }

    public static void scheduleKeepAlive(boolean shouldRunNow, Context context) {
        if (shouldRunNow) {
            for (Class clazz : keepAliveServices) {
                Intent intentService = new Intent(context, clazz);
                context.startService(intentService);
            }
        }
        Intent intent = new Intent(context, KeepAliveService.class);
        intent.setAction(ACTION_KEEP_ALIVE);
        // Request code 0 and no flags give a matching PendingIntent on every call, so setRepeating
        // replaces any earlier alarm; the first trigger is immediate.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealtime, REPEAT_INTERVAL_MS, pendingIntent);
    }

    /**
     * Ignores null and classes already in the list.
     */
    public synchronized static void addKeepAlive(Class<?> clazz) {
        if (clazz != null && !keepAliveServices.contains(clazz)) {
            keepAliveServices.add(clazz);
        }
    }

    public synchronized static void removeKeepAlive(Class<?> clazz) {
        if (clazz != null && keepAliveServices.contains(clazz)) {
            keepAliveServices.remove(clazz);
        }
    }
}
