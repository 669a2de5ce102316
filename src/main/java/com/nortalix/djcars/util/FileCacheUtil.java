package com.nortalix.djcars.util;

import android.os.Handler;
import android.os.Looper;

import com.nortalix.djcars.MainApp;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one HTTP client, the main-thread handler its callbacks post to, and the HTTP cache directory.
 */
public class FileCacheUtil {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void enqueue(Request request, Callback callback) {
        client.newCall(request).enqueue(callback);
    }

    public static Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * The directory images fetched over HTTP are cached in, under the app's cache directory.
     */
    public static File getCacheDir() {
        File dir = new File(MainApp.getInstance().getCacheDir(), "http-cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
