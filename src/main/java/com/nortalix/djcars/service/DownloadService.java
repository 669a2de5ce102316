/*
 * Runs APK downloads in a background service, queuing requests and running at most three at once,
 * each with its own custom progress notification. Callers use the static start methods, which
 * parcel a DownloadInfo into an intent. onStartCommand assigns an internal task id, stores the
 * info in downloadInfos, builds a NotificationHolder and queues a DownloadTask. Worker tasks
 * report success and failure as messages to the Handler, and a one-second Timer posts ticks that
 * refresh each running task's notification and send local UI broadcasts. ControlReceiver handles
 * cancel, pause/resume and install taps, and the static queries read state through the live
 * instance, mapping caller ids to task ids via idToTaskId.
 */
package com.nortalix.djcars.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RemoteViews;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.storage.CacheFile;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description:下载服务
 */
public class DownloadService extends Service implements Handler.Callback {
    /**
     * Intent extra keys: a parcelled DownloadInfo for a new download, or an internal task id (not
     * the caller's id) to queue an existing task again.
     */
    public static final String EXTRA_DOWNLOAD_INFO = "download_info";
    public static final String EXTRA_RESUME_TASK = "resume_task";
    /**
     * Broadcast action sent by the notification's complete label; ControlReceiver answers it by
     * starting the installer for that task.
     */
    public static final String ACTION_INSTALL_APK = "rc_install_apk";
    /**
     * Permission passed to registerReceiver, so senders of control and install broadcasts must
     * hold it.
     */
    public static final String CONTROL_PERMISSION = "com.nortalix.djcars.permission.CONTROL_DOWNLOAD";

    //Handler中下载任务消息的what
    private static final int ARG_CODE_DOWNLOAD_TASK = 1;

    /**
     * Values of Message.arg1 when what is ARG_CODE_DOWNLOAD_TASK: timer tick, task success and
     * task failure; for the last two, arg2 carries the internal task id.
     */
    public static final int ARG_TICK = 7;
    public static final int ARG_COMPLETE = 8;
    public static final int ARG_FAILED = 9;
    //服务与界面交互的标记
    public static final int FLAG_PROGRESS = 10;
    public static final int FLAG_COMPLETE = 11;
    /**
     * FLAG_CANCEL and FLAG_RESUME also arrive in the "flag" extra of control broadcasts;
     * FLAG_RESUME toggles a task between paused and downloading.
     */
    public static final int FLAG_CANCEL = 12;
    public static final int FLAG_RESUME = 13;
    public static final int FLAG_FAILED = 14;
    //下载状态
    public static final int STATE_FAILED = 23, STATE_DOWNLOADING = 20, STATE_PAUSED = 21, STATE_COMPLETE = 22;

    /**
     * maxConcurrent caps how many tasks startNextTask lets run together.
     */
    private final int maxConcurrent = 3, bufferLimit = 1;
    /**
     * Notification icon size in pixels, computed once from 60dp with the application context's
     * density.
     */
    private final int iconSizePx=DensityUtils.dpToPx(MainApp.getInstance(),60f);

    private NotificationManager notificationManager;

    /**
     * Tasks waiting for a free slot, served first in, first out by startNextTask.
     */
    private Queue<DownloadTask> taskQueue;
    /**
     * Handler on the thread that created the service, with handleMessage as callback; timer and
     * worker threads hand their events back through it.
     */
    private Handler handler;
    //定时器帮助刷新下载的通知进度
    private Timer timer;
    private TimerTask timerTask;

    private ControlReceiver controlReceiver;
    //下载任务的一些信息，比如文件在哪个位置，是否已经下载完成，下载进度
    private SparseArray<DownloadInfo> downloadInfos;

    /**
     * Internal task ids currently running; when it becomes empty in removeRunning the timer is
     * stopped.
     */
    private ArrayList<Integer> runningIds;
    //自增长的下载任务ID
    private int nextTaskId = 18;
    /**
     * Set in onCreate and read by the static query methods; while it is null those methods return
     * their default values.
     */
    private static DownloadService instance;
    //通知UI刷新和修改通知进度时使用
    private SparseArray<NotificationHolder> notificationHolders;

    /**
     * Maps the caller's download id (DownloadInfo.id) to the internal task id; SparseIntArray.get
     * returns 0 for unknown keys, which the queries treat as absent.
     */
    private SparseIntArray idToTaskId;

    public DownloadService() {

    }

    /**
     * Binding is not supported; clients reach the service through startService intents and the
     * static methods.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Publishes this instance for the static methods before any intent is handled.
        instance = this;
        this.taskQueue = new LinkedList<>();
        this.handler = new Handler(this);
        this.downloadInfos = new SparseArray<>();
        this.runningIds = new ArrayList<>();
        this.idToTaskId = new SparseIntArray();
        this.notificationHolders = new SparseArray<>();
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter intentFilter = new IntentFilter("com.nortalix.djcars.action.CONTROL_DOWNLOAD");
        intentFilter.addAction(ACTION_INSTALL_APK);
        this.controlReceiver = new ControlReceiver();
        // Only senders holding the app's own signature permission reach the control receiver.
        registerReceiver(controlReceiver, intentFilter, CONTROL_PERMISSION, null);
    }

    public static DownloadService getInstance() {
        return instance;
    }

    /**
     * Called from every onProgress callback, so it is synchronized and returns early once a timer
     * exists; ticks start after one second and repeat every second.
     */
    private synchronized void startTimer() {
        if (timer != null && timerTask != null) {
            return;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Ticks go through the handler so notification updates and runningIds reads happen
                // on the handler's thread, not the timer thread.
                Message message = new Message();
                message.what = ARG_CODE_DOWNLOAD_TASK;
                message.arg1 = ARG_TICK;
                handler.sendMessage(message);
            }
        };
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Nulls both fields so a later startTimer builds a fresh Timer, since a cancelled Timer cannot
     * schedule new tasks.
     */
    private synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes when the system restarts the service; with nothing to run, the
        // service stops itself.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        //取已有下载进度和相关信息
        int id = intent.getIntExtra(EXTRA_RESUME_TASK, 0);
        DownloadInfo downloadInfo;
        if (id <= 0 || downloadInfos.get(id) == null) {
            // The id is drawn before the null check, so a rejected intent still advances the
            // counter.
            id = nextTaskId++;
            downloadInfo = intent.getParcelableExtra(EXTRA_DOWNLOAD_INFO);
            if (downloadInfo == null) {
                stopSelf();
                return super.onStartCommand(intent, flags, startId);
            }
            //已存在的旧文件先删除
            CacheFile cacheFile = FileStorage.apkFile(downloadInfo.getFileName());
            if (cacheFile.exists) {
                File file = new File(cacheFile.path);
                file.delete();
            }
            downloadInfo.setCacheFile(cacheFile);
            downloadInfo.setDownloader(new FileDownloader());
            // New downloads take the total from the downloader's progress reports; resumed ones
            // keep the earlier total because FLAG_RESUME clears this flag.
            downloadInfo.setTrackTotal(true);
            downloadInfos.put(id, downloadInfo);
            // Registering the caller id lets the static queries find the task; a later download
            // with the same caller id overwrites this mapping.
            this.idToTaskId.put(downloadInfo.getId(), id);
        } else {
            downloadInfo = downloadInfos.get(id);
        }
        // The notification is built here but posted only when startNextTask starts the task.
        showNotification(id, downloadInfo);
        DownloadTask task = new DownloadTask(id);
        this.taskQueue.offer(task);

        // Starts at most one queued task per call; the rest wait until removeRunning frees a slot.
        startNextTask();

        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification(int id, DownloadInfo downloadInfo) {
        // Truncated integer percentage of downloaded over total; e.g. 3,500,000 of 10,000,000
        // bytes gives 0.35 × 100 = 35. For a new download both values are 0, so float division
        // gives NaN and the cast yields 0.
        int progress = (int) ((float) downloadInfo.getDownloaded() / (float) downloadInfo.getTotal() * 100);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_download);
        remoteViews.setTextViewText(R.id.name_textView, downloadInfo.getName());
        remoteViews.setProgressBar(R.id.download_progressBar, 100, progress, false);
        remoteViews.setTextViewText(R.id.progress_text, progress + "%");
        // Tapping the complete label broadcasts ACTION_INSTALL_APK with the internal task id,
        // which ControlReceiver turns into an install.
        Intent intent = new Intent(ACTION_INSTALL_APK);
        intent.putExtra("id", id);
        //每个任务使用自己的请求码，避免多个通知共用同一个PendingIntent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.complete_textView, pendingIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        Intent controlIntent = new Intent("com.nortalix.djcars.action.CONTROL_DOWNLOAD");
        controlIntent.putExtra("flag", FLAG_CANCEL);
        controlIntent.putExtra("id", id);

        // Uses the same request code as the install PendingIntent but a different action, so the
        // two do not match and neither replaces the other.
        PendingIntent stopIntent = PendingIntent.getBroadcast(this, id, controlIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // Above SDK 10 the cancel button inside the custom layout is used, shown only for
        // cancelable downloads; on older versions a tap on the whole notification sends the cancel
        // broadcast.
        if (DeviceUtils.getSdkVersion() > 10) {
            remoteViews.setViewVisibility(R.id.layout, View.VISIBLE);
            boolean canStop = downloadInfo.isCancelable();
            if (canStop) {
                remoteViews.setViewVisibility(R.id.cancel_button, View.VISIBLE);
                remoteViews.setOnClickPendingIntent(R.id.cancel_button, stopIntent);
            }
        } else {
            builder.setContentIntent(stopIntent);
        }

        builder.setSmallIcon(R.drawable.ic_launcher)
                .setTicker(getText(R.string.download_state_downloading))
                .setWhen(System.currentTimeMillis())
                .setContent(remoteViews);
        Notification notification = builder.build();
        //下载中的通知不可清除
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        // A caller id of 0 or below gets the launcher icon; otherwise a non-empty icon URL is
        // loaded into the image view, with the views, notification id and notification handed to
        // the loader.
        if (downloadInfo.id <= 0) {
            remoteViews.setImageViewResource(R.id.icon_imageView, R.drawable.ic_launcher);
        } else {
            if (!TextUtils.isEmpty(downloadInfo.getIconUrl())) {
                ImageLoadUtils.loadUrlIntoNotification(
                        this, downloadInfo.getIconUrl(), iconSizePx, iconSizePx
                        , remoteViews, R.id.icon_imageView, id, notification);
            } else {
                remoteViews.setImageViewResource(R.id.icon_imageView, R.drawable.ic_launcher);
            }
        }
        // The holder keeps this Notification and RemoteViews for later progress, completion and
        // control updates, which mutate them and re-notify under the task id.
        NotificationHolder notificationHolder = new NotificationHolder();
        notificationHolder.setNotification(notification);
        notificationHolder.setViews(remoteViews);
        notificationHolders.put(id, notificationHolder);
    }


    /**
     * Dispatches timer ticks and worker results. Completion and failure both clear the downloaded
     * count, stop the downloader, free the running slot and broadcast to the UI without a progress
     * value.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ARG_CODE_DOWNLOAD_TASK:
                switch (msg.arg1) {
                    case ARG_TICK:
                        onTimerTick();
                        break;
                    case ARG_COMPLETE:
                        Integer id = msg.arg2;
                        DownloadInfo downloadInfo = downloadInfos.get(id);
                        NotificationHolder holder = notificationHolders.get(id);
                        RemoteViews views = holder.getViews();
                        Notification notification = holder.getNotification();
                        //替换通知栏的内容
                        views.setProgressBar(R.id.download_progressBar, 100, 100, false);
                        views.setTextViewText(R.id.name_textView, getText(R.string.download_apk_complete));
                        views.setTextViewText(R.id.progress_text, "100%");
                        views.setViewVisibility(R.id.layout, View.VISIBLE);
                        views.setViewVisibility(R.id.cancel_button, View.GONE);
                        views.setViewVisibility(R.id.complete_textView, View.VISIBLE);
                        notification.contentView = views;
                        // Replacing the flags drops no-clear and ongoing, so the finished
                        // notification can be swiped away and is dismissed when tapped.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(id, notification);
                        // With openOnComplete the installer starts at once; otherwise the user
                        // taps the complete label.
                        if (downloadInfo.openOnComplete) {
                            installApk(downloadInfo, notification);
                        }
                        // Downloaded is reset to 0 even on success, so getProgress reports 0 for a
                        // finished task; only the state marks it complete.
                        downloadInfo.setDownloaded(0);
                        downloadInfo.setState(STATE_COMPLETE);
                        downloadInfo.getDownloader().setRunning(false);
                        // Frees the slot, starts the next queued task and stops the timer if
                        // nothing else is running.
                        removeRunning(id);
                        sendUiBroadcast(downloadInfo.id, FLAG_COMPLETE, -1);
                        break;
                    case ARG_FAILED:
                        id = msg.arg2;
                        Exception e = (Exception) msg.obj;
                        downloadInfo = downloadInfos.get(id);
                        // A message containing the system's no-space text selects the specific
                        // toast; any other message, or a null exception, gets the generic one.
                        if (e != null && e.getMessage() != null && e.getMessage().contains("(No space left on device)")) {
                            ToastUtils.showToast(this, getText(R.string.download_fail_no_space).toString());
                        } else {
                            ToastUtils.showToast(this, getText(R.string.download_fail).toString());
                        }
                        // On failure the notification is removed outright rather than updated.
                        notificationManager.cancel(id);
                        downloadInfo.setDownloaded(0);
                        downloadInfo.setState(STATE_FAILED);
                        downloadInfo.getDownloader().setRunning(false);
                        removeRunning(id);
                        sendUiBroadcast(downloadInfo.id, FLAG_FAILED, -1);
                        break;
                }
                break;
        }
        return false;
    }

    /**
     * Builds an ACTION_VIEW intent for the cached APK with the package-archive MIME type, sets it
     * as the notification's content intent and starts it straight away.
     */
    private void installApk(DownloadInfo downloadInfo, Notification notification) {
        File apkFile = new File(downloadInfo.getCacheFile().path);
        Uri data = Uri.fromFile(apkFile);
        Intent contentIntent = new Intent(Intent.ACTION_VIEW);
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contentIntent.setDataAndType(data, "application/vnd.android.package-archive");
        PendingIntent pendingContentIntent = PendingIntent.getActivity(DownloadService.this, 0, contentIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.contentIntent = pendingContentIntent;
        //服务启动的安装Apk，加入FLAG_ACTIVITY_NEW_TASK否则会出错
        startActivity(contentIntent);
    }

    /**
     * Every second, marks each running task as downloading again, sets its downloader running and
     * pushes its progress to the notification and the UI.
     */
    private void onTimerTick() {
        for (Integer id : runningIds) {
            DownloadInfo downloadInfo = downloadInfos.get(id);
            downloadInfo.setState(STATE_DOWNLOADING);
            downloadInfo.getDownloader().setRunning(true);
            updateNotification(id, downloadInfo, FLAG_PROGRESS);
        }
    }

    /**
     * Tasks without a holder are skipped; the percentage is computed as in showNotification and
     * the same value goes to the notification and to the UI broadcast with the given flag.
     */
    private void updateNotification(Integer id, DownloadInfo downloadInfo, int flag) {
        //与UI交互
        NotificationHolder holder = notificationHolders.get(id);
        if (holder != null) {
            RemoteViews views = holder.getViews();
            Notification notification = holder.getNotification();
            int percent = (int) ((float) downloadInfo.getDownloaded() / (float) downloadInfo.getTotal() * 100);
            views.setProgressBar(R.id.download_progressBar, 100, percent, false);
            views.setTextViewText(R.id.progress_text, percent + "%");
            refreshNotification(notification, views, downloadInfo, id);
            //向UI发送广播
            sendUiBroadcast(downloadInfo.id, flag, percent);
        }
    }

    /**
     * id is an Integer, so this removes by value; passing a plain int would select List.remove(int
     * index) instead.
     */
    private void removeRunning(Integer id) {
        runningIds.remove(id);
        // The next task starts before the size check, so a queued task that takes the freed slot
        // keeps the timer running.
        startNextTask();
        if (runningIds.size() == 0) {
            stopTimer();
        }
    }

    /**
     * Polls one task, hands it to ThreadUtil to run, records its id as running and posts the
     * notification prepared in showNotification.
     */
    private void startNextTask() {
        if (runningIds.size() < maxConcurrent && !taskQueue.isEmpty()) {
            DownloadTask task = taskQueue.poll();
            ThreadUtil.executeTask(task);
            int id = task.taskId;
            runningIds.add(id);
            NotificationHolder holder = notificationHolders.get(id);
            Notification notification = holder.getNotification();
            notificationManager.notify(id, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; stopping the timer ends tick messages to the
        // handler.
        unregisterReceiver(controlReceiver);
        stopTimer();
    }

    /**
     * Handles notification taps: install requests by action, and cancel or pause/resume by the
     * "flag" extra, each keyed by the internal task id in the "id" extra.
     */
    class ControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("flag", 0);
            int id = intent.getIntExtra("id", 0);
            DownloadInfo downloadInfo = downloadInfos.get(id);
            NotificationHolder holder = notificationHolders.get(id);
            RemoteViews views = holder.getViews();
            Notification notification = holder.getNotification();

            if (ACTION_INSTALL_APK.equals(intent.getAction())) {
                collapseStatusBar(context);
                installApk(downloadInfo, notification);
            } else {
                Logger.debug("inner broad cast flag:" + flag);
                switch (flag) {
                    // Cancel marks the task failed, clears its progress, stops its downloader and
                    // removes the notification, then sleeps 200 ms on the receiver's thread before
                    // freeing the slot.
                    case FLAG_CANCEL:
                        downloadInfo.setState(STATE_FAILED);
                        downloadInfo.setDownloaded(0);
                        downloadInfo.getDownloader().setRunning(false);
                        notificationManager.cancel(id);
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        removeRunning(id);
                        break;
                    // FLAG_RESUME toggles: a paused task is marked downloading and re-queued by a
                    // resume intent to this service, while any other state is paused and its slot
                    // freed. Clearing trackTotal keeps the total from before the pause.
                    case FLAG_RESUME:
                        downloadInfo.setTrackTotal(false);
                        if (downloadInfo.getState() == STATE_PAUSED) {
                            downloadInfo.setState(STATE_DOWNLOADING);
                            downloadInfo.getDownloader().setRunning(true);
                            refreshNotification(notification, views, downloadInfo, id);
                            Intent resumeIntent = new Intent(DownloadService.this, DownloadService.class);
                            resumeIntent.putExtra(EXTRA_RESUME_TASK, id);
                            // The intent goes through onStartCommand, which finds the id in
                            // downloadInfos and queues a new DownloadTask starting from the stored
                            // downloaded offset.
                            startService(resumeIntent);
                        } else {
                            downloadInfo.setState(STATE_PAUSED);
                            downloadInfo.getDownloader().setRunning(false);
                            refreshNotification(notification, views, downloadInfo, id);
                            removeRunning(id);
                        }
                        // In both branches the current progress and a FLAG_RESUME broadcast go out
                        // so the UI sees the new state.
                        updateNotification(id, downloadInfo, FLAG_RESUME);
                        break;
                }
            }
        }
    }

    /**
     * Collapses the notification shade by reflection on the status bar service, calling collapse
     * on API 16 and below and collapsePanels above; any failure is only logged.
     */
    private void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusBarManagerClass = statusBarService.getClass();
            Method method;
            if (Build.VERSION.SDK_INT <= 16) {
                method = statusBarManagerClass.getMethod("collapse");
            } else {
                method = statusBarManagerClass.getMethod("collapsePanels");
            }
            method.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers in this app's process get it; id is
     * the caller's id, and progress is left out when it is -1.
     */
    private void sendUiBroadcast(int id, int flag, int progress) {
        Intent intent = new Intent("com.penke.djcars.action.UPDATE_UI_ACTION");
        intent.putExtra("flag", flag);
        intent.putExtra("id", id);
        if (progress != -1) {
            intent.putExtra("progress", progress);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Re-posts the notification under the task id with its current views so earlier RemoteViews
     * changes become visible.
     */
    private void refreshNotification(Notification notification, RemoteViews views, DownloadInfo downloadInfo, int id) {
        Intent controlIntent = new Intent("com.nortalix.djcars.action.CONTROL_DOWNLOAD");
        controlIntent.putExtra("flag", FLAG_CANCEL);
        controlIntent.putExtra("id", id);
        notification.contentView = views;
        notificationManager.notify(id, notification);
    }

    /**
     * Pairs a posted notification with its RemoteViews so later updates can change both and
     * re-notify.
     */
    private static class NotificationHolder {
        private Notification notification;
        private RemoteViews views;

        private Notification getNotification() {
            return notification;
        }

        private void setNotification(Notification notification) {
            this.notification = notification;
        }

        private RemoteViews getViews() {
            return views;
        }

        private void setViews(RemoteViews views) {
            this.views = views;
        }
    }

    /**
     * 下载任务
     */
    private class DownloadTask implements Runnable {
        /**
         * info is taken from downloadInfos when the task is built, so it is the same object the
         * service and receiver mutate.
         */
        int taskId;
        DownloadInfo info;

        public DownloadTask(int taskId) {
            this.taskId = taskId;
            info = downloadInfos.get(taskId);
        }

        @Override
        public void run() {
            info.setState(STATE_DOWNLOADING);
            info.getDownloader().setRunning(true);
            RandomAccessFile raf = null;
            try {
                // Mode "rwd" writes file content synchronously to storage; if opening fails the
                // error is logged.
                raf = new RandomAccessFile(new File(info.getCacheFile().path), "rwd");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Logger.error("create randomaccessfile error:" + e.getMessage());
            }
            // Starts from the stored downloaded offset with 3 as the retry count; progress updates
            // info in place, while success and failure are routed through the handler.
            info.getDownloader().downloadWithRetry(info.getUrl(), raf, info.getDownloaded(), 3, new FileDownloader.DownloadCallback() {
                @Override
                public void onProgress(long progress, long total) {
                    // Progress only updates fields; the timer started here shows them within about
                    // a second.
                    info.setDownloaded(progress);
                    if (info.isTrackTotal()) {
                        info.setTotal(total);
                    }
                    startTimer();
                }

                @Override
                public void onSuccess() {
                    Message message = new Message();
                    message.what = ARG_CODE_DOWNLOAD_TASK;
                    message.arg1 = ARG_COMPLETE;
                    message.arg2 = taskId;
                    handler.sendMessage(message);
                }

                @Override
                public void onError(Exception e) {
                    Message message = new Message();
                    message.what = ARG_CODE_DOWNLOAD_TASK;
                    message.arg1 = ARG_FAILED;
                    message.arg2 = taskId;
                    message.obj = e;
                    handler.sendMessage(message);
                    if (e != null) {
                        Logger.error("download file fail:" + e.getMessage());
                    } else {
                        Logger.error("download file fail, can not connect ot the server");
                    }
                }
            });
        }
    }

    //供外部调用的下载入口和状态查询
    public static void startDownload(Context context, int id, String name,final String url, String iconUrl) {
        // Refuses a second start while the caller id's task is downloading, showing a toast;
        // downloads started here are cancelable, open on completion and use the name as the file
        // name.
        if (!isDownloading(id)) {
            enqueueDownload(context, id, name, null, url, iconUrl, true, true);
        } else {
            ToastUtils.showToast(context, context.getString(R.string.download_downloading));
        }
    }

    /**
     * Not cancelable, and isOpen decides whether the installer starts when done; unlike
     * startDownload no downloading check is made.
     */
    public static void startDownloadOpen(Context context, int id, String name,String fileName, String url, boolean isOpen) {
        enqueueDownload(context, id, name, fileName, url, null, false, isOpen);
    }

    public static void startDownloadWithIcon(Context context, int id, String name, String fileName, String url, String iconUrl) {
        enqueueDownload(context, id, name, fileName, url, iconUrl, false, true);
    }

    /**
     * Packs the request into a DownloadInfo parcelled into the intent and starts the service;
     * fileName falls back to name and becomes the cache file key in onStartCommand.
     */
    private static void enqueueDownload(Context context, int id, String name, String fileName, final String url, String iconUrl, boolean cancelable, final boolean openOnComplete) {
        Intent intent = new Intent(context, DownloadService.class);
        final DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setId(id);
        downloadInfo.setName(name);
        String mFileKey;
        if (fileName != null) {
            mFileKey = fileName;
        } else {
            mFileKey = name;
        }
        downloadInfo.setCancelable(cancelable);
        downloadInfo.setFileName(mFileKey);
        downloadInfo.setUrl(url);
        downloadInfo.setIconUrl(iconUrl);
        downloadInfo.setOpenOnComplete(openOnComplete);
        intent.putExtra(EXTRA_DOWNLOAD_INFO, downloadInfo);
        context.startService(intent);
    }

    /**
     * Returns -1 when the service is gone or the caller id is unknown, since an unmapped id reads
     * as 0 from idToTaskId.
     */
    public static int getState(int id) {
        int result = -1;
        if (instance != null) {
            Integer integer = instance.idToTaskId.get(id);
            if (integer > 0 && instance.downloadInfos.get(integer) != null) {
                result = instance.downloadInfos.get(integer).getState();
            }
        }
        return result;
    }

    /**
     * True only when the mapped task's state is STATE_COMPLETE.
     */
    public static boolean isCompleted(int id) {
        boolean isDownloading = false;
        if (instance != null) {
            int state = getState(id);
            if (state > 0 && state == STATE_COMPLETE) {
                isDownloading = true;
            }
        }
        return isDownloading;
    }

    public static boolean isDownloading(int id) {
        int state = getState(id);
        return state == STATE_DOWNLOADING;
    }

    public static boolean isPaused(int id) {
        int state = getState(id);
        return state == STATE_PAUSED;
    }

    /**
     * Overwrites the downloaded count of the caller id's task, if one is mapped.
     */
    public static void updateDownloaded(int id, long downloaded) {
        if (instance != null) {
            Integer taskId = instance.idToTaskId.get(id);
            if (taskId > 0 && instance.downloadInfos.get(taskId) != null) {
                instance.downloadInfos.get(taskId).setDownloaded(downloaded);
            }
        }
    }

    /**
     * Same truncated percentage as the notification; 0 when no task is mapped, and also 0 after
     * completion or failure because both reset downloaded.
     */
    public static int getProgress(int id) {
        int progress = 0;
        if (instance != null) {
            Integer taskId = instance.idToTaskId.get(id);
            if (taskId > 0 && instance.downloadInfos.get(taskId) != null) {
                progress = (int) (((float) instance.downloadInfos.get(taskId).getDownloaded() / (float) instance.downloadInfos.get(taskId).getTotal()) * 100);
            }
        }
        return progress;
    }

    /**
     * Returns the internal task id for a caller id, or 0 when none is mapped.
     */
    public static int getTaskId(int id) {
        int taskId = 0;
        if (instance != null) {
            if (instance.idToTaskId != null) {
                if (instance.idToTaskId.get(id) != 0) {
                    taskId = instance.idToTaskId.get(id);
                }
            }
        }
        return taskId;
    }

    //下载任务的信息，可通过Parcel传递给服务
    public static class DownloadInfo implements Parcelable {
        /**
         * state holds one of the STATE_ values; id is the caller's id, distinct from the service's
         * internal task id.
         */
        int state, id;
        long downloaded, total;
        /**
         * cacheFile and downloader are not written to the parcel, so an unparcelled info has both
         * null until onStartCommand sets them.
         */
        CacheFile cacheFile;
        FileDownloader downloader;
        String name, url, fileName, iconUrl;
        boolean trackTotal;
        boolean cancelable;
        /**
         * Defaults to true; the parcel carries the caller's choice.
         */
        boolean openOnComplete = true;

        public boolean isCancelable() {
            return cancelable;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public boolean isTrackTotal() {
            return trackTotal;
        }

        public void setTrackTotal(boolean trackTotal) {
            this.trackTotal = trackTotal;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getId() {
            return id;
        }

        public void setOpenOnComplete(boolean openOnComplete) {
            this.openOnComplete = openOnComplete;
        }

        public void setId(int id) {
            this.id = id;
        }

        public CacheFile getCacheFile() {
            return cacheFile;
        }

        public void setCacheFile(CacheFile cacheFile) {
            this.cacheFile = cacheFile;
        }

        public long getDownloaded() {
            return downloaded;
        }

        public void setDownloaded(long downloaded) {
            this.downloaded = downloaded;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public FileDownloader getDownloader() {
            return downloader;
        }

        public void setDownloader(FileDownloader downloader) {
            this.downloader = downloader;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match readFromParcel exactly; booleans travel as 1 or 0.
            dest.writeInt(state);
            dest.writeLong(downloaded);
            dest.writeLong(total);
            dest.writeInt(id);
            dest.writeInt(trackTotal ? 1 : 0);
            dest.writeInt(cancelable ? 1 : 0);
            dest.writeInt(openOnComplete ? 1 : 0);
            dest.writeString(name);
            dest.writeString(fileName);
            dest.writeString(url);
            dest.writeString(iconUrl);
        }

        public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
            @Override
            public DownloadInfo createFromParcel(Parcel source) {
                return readFromParcel(source);
            }

            @Override
            public DownloadInfo[] newArray(int size) {
                return createArray(size);
            }

            // Reads back in the write order; any positive int becomes true.
            public DownloadInfo readFromParcel(Parcel src) {
                DownloadInfo info = new DownloadInfo();
                info.setState(src.readInt());
                info.setDownloaded(src.readLong());
                info.setTotal(src.readLong());
                info.setId(src.readInt());
                info.setTrackTotal(src.readInt() > 0);
                info.setCancelable(src.readInt() > 0);
                info.setOpenOnComplete(src.readInt() > 0);
                info.setName(src.readString());
                info.setFileName(src.readString());
                info.setUrl(src.readString());
                info.setIconUrl(src.readString());
                return info;
            }

            public DownloadInfo[] createArray(int size) {
                return new DownloadInfo[size];
            }
        };
    }


}
