// Stands in for cn.edu.zafu.coreprogress.listener.impl.UIProgressListener of CoreProgress (not served
// by Maven): hands each progress report to onUIProgress on the main thread. onUIFinish is called
// by whoever ends the transfer.
package cn.edu.zafu.coreprogress.listener.impl;

import android.os.Handler;
import android.os.Looper;

import cn.edu.zafu.coreprogress.listener.ProgressListener;

public abstract class UIProgressListener implements ProgressListener {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onProgress(final long bytesRead, final long contentLength, final boolean done) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIProgress(bytesRead, contentLength, done);
            }
        });
    }

    public abstract void onUIProgress(long bytesRead, long contentLength, boolean done);

    public void onUIFinish(long bytesRead, long contentLength, boolean done) {
    }
}
