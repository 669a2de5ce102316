/*
 * Downloads a URL asynchronously with OkHttp into a file and reports progress through a
 * UIProgressListener. The public method opens the target file and hands the stream to the private
 * method, which enqueues the call. The response callback copies the body into the stream, reports
 * progress after each chunk, and then closes both streams.
 */
package com.nortalix.djcars.remote;

import android.text.TextUtils;

import com.nortalix.djcars.util.IoUtils;
import com.nortalix.djcars.util.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件下载器
 *
 */
public class FileDownloader {

    /**
     * 下载文件至硬盘
     */
    public static void downloadFile(final String srcUrl, final File target, cn.edu.zafu.coreprogress.listener.impl.UIProgressListener listener) {
        // If the file cannot be opened, the error is only logged and the listener is never called.
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(target);
        } catch (Exception e) {
            Logger.error("create file-output-stream failed");
            return;
        }

        downloadFile(srcUrl, stream, listener);
    }

    private static void downloadFile(final String srcUrl, final OutputStream os, final cn.edu.zafu.coreprogress.listener.impl.UIProgressListener listener) {
        // With an empty URL nothing is enqueued and no listener method runs.
        if (os != null && !TextUtils.isEmpty(srcUrl)) {

            Request req = new Request.Builder().url(srcUrl).addHeader("Connection", "Keep-Alive").build();
            cn.edu.zafu.coreprogress.helper.ProgressHelper.addProgressResponseListener(new OkHttpClient(), listener).newCall(req).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Logger.debug("download file(" + srcUrl + ") failed");
                    // A failure is reported as onUIFinish with zero counts and false.
                    listener.onUIFinish(0L, 0L, false);
                }

                @Override
                public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    if (null != response) {
                        // An error status is a failed download: its body is not the file.
                        if (!response.isSuccessful()) {
                            onFailure(call, new IOException("status " + response.code()));
                            return;
                        }
                        InputStream stream = response.body().byteStream();
                        byte[] buf = new byte[8192];
                        int len = 0;
                        long downloaded = 0;
                        // contentLength is -1 when the reply carries no length, and that value is
                        // passed as total to every progress call.
                        long total = response.body().contentLength();
                        while ((len = stream.read(buf)) != -1) {
                            downloaded += len;

                            if (listener != null) {
                                // Both the UI callback and the plain progress callback receive the
                                // running byte count after each read, before the chunk is written.
                                listener.onUIProgress(downloaded, total, false);
                                listener.onProgress(downloaded, total, false);
                            }

                            os.write(buf, 0, len);
                        }

                        Logger.debug("download file(" + srcUrl + ") success");

                        if (listener != null) {
                            // On success the final count is reported with true, and the streams
                            // are closed only after that call.
                            listener.onUIFinish(downloaded, total, true);
                        }

                        IoUtils.close(stream);
                        IoUtils.close(os);
                    }
                }
            });
        }
    }

}
