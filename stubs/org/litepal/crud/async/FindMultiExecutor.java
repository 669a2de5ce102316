// Stands in for LitePal 1.x's org.litepal.crud.async.FindMultiExecutor (not served by Maven): runs a
// find on a worker thread and hands the rows to the listener on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

public class FindMultiExecutor {

    private final Callable<List<Object>> query;

    public FindMultiExecutor(Callable<List<Object>> query) {
        this.query = query;
    }

    public void listen(final FindMultiCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Object> rows;
                try {
                    rows = query.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(rows);
                    }
                });
            }
        }).start();
    }
}
