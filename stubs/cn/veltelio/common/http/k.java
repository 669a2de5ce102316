// Stands in for the request queue and image loader (cn.veltelio.common.http.k) of the marketing SDK
// (renamed Magic Window; not served by Maven). The SDK's statistics and marketing service is not
// reachable here, so every request and image load reports a failure.
package cn.veltelio.common.http;

import android.content.Context;
import android.graphics.Bitmap;

public class k {
    public interface ImageListener {
        void onBitmap(Bitmap bitmap);

        void onFailure();
    }

    private static k instance;

    public static synchronized k a(Context context) {
        if (instance == null) {
            instance = new k();
        }
        return instance;
    }

    public void a(Request request) {
        if (request.listener != null) {
            request.listener.onFailure(request.url + ": the marketing service is not reachable");
        }
    }

    public k b() {
        return this;
    }

    public void a(String url, ImageListener listener, int width, int height) {
        listener.onFailure();
    }
}
