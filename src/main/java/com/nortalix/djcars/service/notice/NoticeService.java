/*
 * Runs a foreground service that pulls notices through a NoticeReceiver worker, but only while the
 * user is logged in. Pulls happen once in onCreate, on each ACTION_REQUEST broadcast, on startPush
 * through the binder, and every 30 minutes via a repeating RTC_WAKEUP alarm that reaches
 * AlarmReceiver and then NoticeServiceManager. An ACTION_SHUTDOWN broadcast calls stopSelf, and
 * onDestroy cancels the alarm and unregisters the worker and the receiver. stopPush only restarts
 * the alarm countdown.
 */
package com.nortalix.djcars.service.notice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.nortalix.djcars.NoticeService.NoticeServiceStub;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.service.NoticeReceiver;
import com.nortalix.djcars.util.Logger;

import java.lang.ref.WeakReference;

public class NoticeService extends Service {

    public static final String ACTION_SHUTDOWN = "com.nortalix.djcars.SHUTDOWN";
    public static final String ACTION_REQUEST = "com.nortalix.djcars.REQUEST";

    /**
     * 1,800,000 ms is 30 minutes, used for both the first delay and the repeat interval.
     */
    private static final long INTERVAL_MS = 1800000;

    // Apart from the ids of the other notifications (1 of SendAnswerService, 17 up, 0x159).
    private static final int NOTIFICATION_ID = Integer.MAX_VALUE;
    private static final String CHANNEL_ID = "notice_service";

    /**
     * The binder holds only a weak reference, so handing it to clients does not keep this service
     * object reachable.
     */
    private final IBinder binder = new NoticeBinder(this);
    private NoticeReceiver worker;
    private AlarmManager alarmManager;
    private PendingIntent alarmIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        worker = new NoticeReceiver(this);

        // The notification carries only a small icon and is shown while the service runs.
        startForeground(NOTIFICATION_ID, buildNotification());

        // The alarm is set before the first pull, so later pulls are scheduled even if this one
        // does nothing because nobody is logged in.
        scheduleAlarm();
        requestNotice();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHUTDOWN);
        filter.addAction(ACTION_REQUEST);

        // Registered at runtime, so both actions are handled only while the service exists.
        registerReceiver(shutdownReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Teardown mirrors onCreate: the foreground notice, then the alarm, then the worker, then
        // the receiver.
        stopForeground(true);
        cancelAlarm();
        worker.unregister();

        unregisterReceiver(shutdownReceiver);

        super.onDestroy();
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        // Android O and later need a channel. Creating it again on each onCreate with the same id
        // is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notices",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        return builder.setSmallIcon(android.R.drawable.stat_notify_sync).build();
    }

    private void scheduleAlarm() {
        // Cancelling first restarts the countdown: rescheduling at time t moves the next pull to t
        // plus 30 minutes.
        cancelAlarm();
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + INTERVAL_MS, INTERVAL_MS, getAlarmIntent());
    }

    private void cancelAlarm() {
        alarmManager.cancel(getAlarmIntent());
    }

    /**
     * Cached so that setRepeating and cancel use the same PendingIntent.
     */
    private PendingIntent getAlarmIntent() {
        if (alarmIntent == null) {
            alarmIntent = PendingIntent
                    .getBroadcast(this, 0, new Intent(this, AlarmReceiver.class),
                            PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return alarmIntent;
    }

    private final BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ACTION_SHUTDOWN.equals(action)) {
                NoticeService.this.stopSelf();
            } else if (ACTION_REQUEST.equals(action)) {
                requestNotice();
            }
        }
    };

    /**
     * synchronized because it runs on the main thread from onCreate and the receiver, and on
     * binder threads from startPush.
     */
    private synchronized void requestNotice() {
        if (MainApp.getInstance().isLoggedIn()) {
            worker.pullNotices();
        } else {
            Logger.debug("----------------------not request, cause user not login-----------------------");
        }
    }

    private static class NoticeBinder extends NoticeServiceStub {

        WeakReference<NoticeService> service;

        NoticeBinder(NoticeService service) {
            this.service = new WeakReference<>(service);
        }

        @Override
        public void startPush() throws RemoteException {
            service.get().requestNotice();
        }

        @Override
        public void stopPush() throws RemoteException {
            // Does not stop anything; it only delays the next alarm-driven pull by a full
            // interval.
            service.get().scheduleAlarm();
        }
    }
}
