/*
 * Downloads a URL into a RandomAccessFile and resumes from a byte offset by sending an HTTP Range
 * header. It offers two paths: downloadAsync runs on OkHttp's dispatcher and reports to a UI
 * progress listener, and downloadWithRetry blocks the caller, uses HttpURLConnection and can make
 * several attempts. Both copy 8 KB chunks only while the shared volatile running flag is true, so
 * call setRunning(true) before starting; setRunning(false) from another thread stops the copy
 * after the current chunk. Progress is counted from offset, not from zero. downloadWithRetry
 * closes the file on every exit, while downloadAsync closes it only after a copy, so each file
 * object serves one call.
 */
package com.nortalix.djcars.service;

import com.nortalix.djcars.util.IoUtils;
import com.nortalix.djcars.util.Logger;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {

    /**
     * Volatile, so a stop requested from another thread is seen by the copy loop on OkHttp's
     * thread or the blocking caller's thread. It starts false.
     */
    private volatile boolean running;

    /**
     * Returns at once; the request asks for the bytes from offset to the end, and progressCallback
     * may be null.
     */
    public void downloadAsync(final String url, final RandomAccessFile file, final long offset, final cn.edu.zafu.coreprogress.listener.impl.UIProgressListener progressCallback){
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Connection", "Keep-Alive")
                .addHeader("Range", "bytes=" + offset + "-")
                .build();
        // A new OkHttpClient is built for each call and passed, with progressCallback, through
        // ProgressHelper before the request is enqueued.
        cn.edu.zafu.coreprogress.helper.ProgressHelper.addProgressResponseListener(new OkHttpClient(),progressCallback)
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure reports a finish with zero counts and success false;
                        // the file is left open here.
                        if (progressCallback != null)
                            progressCallback.onUIFinish(0, 0, false);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // For a non-2xx status the body is closed to release the connection, and
                        // nothing is written.
                        if (!response.isSuccessful()) {
                            response.body().close();
                            if (progressCallback != null)
                                progressCallback.onUIFinish(0, 0, false);
                            return;
                        }
                        // Seek so the resumed bytes land after the part already stored. A 200 body
                        // starts from byte 0.
                        if (offset != 0 && response.code() == HttpURLConnection.HTTP_PARTIAL)
                            file.seek(offset);
                        final InputStream is = new BufferedInputStream(response.body().byteStream(), 8192);
                        try {
                            final byte[] buf = new byte[8192];
                            int len;
                            // Example: with offset 1000, the first 8192-byte read reports 9192.
                            long tmp = offset;
                            // For a 206 this counts only the bytes after offset; it is -1 when the
                            // server gives no length.
                            final long contentLength = response.body().contentLength();

                            // running is checked before each read. If it is cleared, the loop ends
                            // early and onUIFinish below still reports true with the bytes written
                            // so far.
                            while (running && (len = is.read(buf)) != -1) {
                                file.write(buf, 0, len);
                                tmp += len;
                                if (progressCallback != null) {
                                    progressCallback.onProgress(tmp, contentLength, false);
                                    progressCallback.onUIProgress(tmp, contentLength, false);
                                }
                            }
                            if (progressCallback != null) {
                                progressCallback.onUIFinish(tmp, contentLength, true);
                            }
                            Logger.debug("download file(" + url + ") success");
                        } finally {
                            // Runs even if a write throws, and the IOException then propagates to
                            // OkHttp's callback machinery.
                            IoUtils.closeQuietly((Closeable) is);
                            IoUtils.closeQuietly(file);
                        }
                    }
                });

    }

    /**
     * Blocks the calling thread. retry is the number of attempts, and any value of zero or less
     * means one attempt; the result is true only when the body was read to its end while running
     * stayed true.
     */
    public boolean downloadWithRetry(String url, RandomAccessFile file, long offset, int retry, DownloadCallback callback) {
        if (retry <= 0)
            retry = 1;
        // Pre-decrement trace: retry 3 runs attempts with retry at 2, 1 and 0, which is three in
        // all. Error callbacks fire only when retry reaches 0, so onError is called at most once.
        while (--retry >= 0) {
            BufferedInputStream bis = null;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Connection", "Keep-Alive");
                // The connect timeout is five minutes and the read timeout one minute.
                conn.setConnectTimeout(5 * 60 * 1000);
                conn.setReadTimeout(1 * 60 * 1000);
                conn.setAllowUserInteraction(true);
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
                // getResponseCode sends the request. Any status other than 200 or 206 falls to the
                // else branch, and the loop tries again.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL
                        || conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // Seek to offset when the server honoured the range with a 206. A 200 body starts
                    // from byte 0. Each attempt seeks, as an earlier one may have written.
                    file.seek(conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? offset : 0);
                    bis = new BufferedInputStream(conn.getInputStream(), 8192);
                    final byte[] buf = new byte[8192];
                    // An int that is -1 when the length is unknown or too large for an int.
                    final long contentLength = conn.getContentLength();
                    int len;
                    long tmp = offset;
                    while (running && (len = bis.read(buf)) != -1) {
                        file.write(buf, 0, len);
                        tmp += len;
                        if (callback != null)
                            callback.onProgress(tmp, contentLength);
                    }
                    // If running is still true, the loop ended at end of stream and the download
                    // is complete.
                    if (running) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        Logger.debug("download file(" + url + ") success");
                        IoUtils.closeQuietly(file);
                        return true;
                    }
                    // Stopped by the caller: give up without retrying
                    IoUtils.closeQuietly(file);
                    return false;
                } else {
                    // Only the last attempt reports an error; earlier attempts retry silently.
                    if (retry == 0 && callback != null)
                        callback.onError(new Exception("connect error!"));
                }
            } catch (Exception e) {
                // Write errors on the file are caught here too, so a disk failure is also retried.
                Logger.error("connect error:" + e.getMessage());
                if (retry == 0 && callback != null)
                    callback.onError(e);
            } finally {
                // bis is still null when the status check failed or an exception came before the
                // stream opened.
                IoUtils.closeQuietly((Closeable) bis);
                // The file is closed once no further attempt follows.
                if (conn != null)
                    conn.disconnect();
            }
        }
        // Reached only when every attempt failed without returning.
        IoUtils.closeQuietly(file);
        Logger.debug("download file(" + url + ") failed");
        return false;
    }

    public void setRunning(boolean b) {
        running = b;
    }

    /**
     * Used by downloadWithRetry on the caller's thread; onProgress reports absolute byte
     * positions, and onSuccess or onError fires at most once per call.
     */
    public interface DownloadCallback {
        void onSuccess();

        void onProgress(long progress, long total);

        void onError(Exception e);
    }
}
