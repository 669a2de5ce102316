package com.nortalix.djcars.util;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a shared background pool or on the main thread (now, next turn, or after a delay).
 */
public class ThreadUtil {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void runInBackground(Runnable task) {
        executor.execute(task);
    }

    public static void postToBackground(Runnable task) {
        executor.execute(task);
    }

    public static void executeTask(Runnable task) {
        executor.execute(task);
    }

    /**
     * Runs at once when called on the main thread, else on its next turn.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            FileCacheUtil.getMainHandler().post(task);
        }
    }

    /**
     * Runs on the main thread's next turn, even when called on it.
     */
    public static void post(Runnable task) {
        FileCacheUtil.getMainHandler().post(task);
    }

    public static void postDelayed(long delayMillis, Runnable task) {
        FileCacheUtil.getMainHandler().postDelayed(task, delayMillis);
    }

    public static void runDelayed(long delayMillis, Runnable task) {
        postDelayed(delayMillis, task);
    }

    public static void runOnUiDelayed(int delayMillis, Runnable task) {
        postDelayed(delayMillis, task);
    }
}
