// Stands in for cn.veltelio.MLinkAPI of the deep-link SDK (renamed Magic Window; not served by Maven):
// keeps the routes the app registers (a key with its callback, and the activity marked
// @MLinkDefaultRouter) and dispatches a link to the route named by its host or a path segment,
// with the link's query parameters; a link with no registered key opens the default router.
// Deferred links from an app store (checkYYB) do not exist here.
package cn.veltelio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import cn.veltelio.mlink.MLinkCallback;
import cn.veltelio.mlink.annotation.MLinkDefaultRouter;

public class MLinkAPI {
    private static final Map<String, MLinkCallback> routes = new HashMap<String, MLinkCallback>();
    private static Class<?> defaultRouter;

    private final Context context;

    MLinkAPI(Context context) {
        this.context = context;
    }

    public void register(String key, MLinkCallback callback) {
        synchronized (routes) {
            routes.put(key, callback);
        }
    }

    /** Finds the app's activity marked @MLinkDefaultRouter. */
    public void registerWithAnnotation(Context context) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                try {
                    Class<?> cls = Class.forName(info.name);
                    if (cls.isAnnotationPresent(MLinkDefaultRouter.class)) {
                        defaultRouter = cls;
                    }
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public void router(Uri uri) {
        MLinkCallback callback = null;
        synchronized (routes) {
            if (uri.getHost() != null) {
                callback = routes.get(uri.getHost());
            }
            for (String segment : uri.getPathSegments()) {
                if (callback == null) {
                    callback = routes.get(segment);
                }
            }
        }
        if (callback != null) {
            Map<String, String> params = new HashMap<String, String>();
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            callback.execute(params, uri, context);
        } else if (defaultRouter != null) {
            Intent intent = new Intent(context, defaultRouter);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void checkYYB() {
    }
}
