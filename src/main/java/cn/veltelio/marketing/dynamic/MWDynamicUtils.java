/*
 * Handles batch refreshes and clicks for server-driven dynamic windows. updateAllDynamicMW passes
 * a list of parameter maps straight to MWDynamicView.update. click branches on the window's type:
 * type 2 opens the URL in a web view activity, and type 1 tries it as a deep link. If the deep
 * link throws, sendEvent posts the window key, URL and device fields to the event endpoint, and
 * then the download URL is tried.
 */
package cn.veltelio.marketing.dynamic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.veltelio.MWConfiguration;
import cn.veltelio.common.http.Request;
import cn.veltelio.common.http.ap;
import cn.veltelio.common.http.k;
import cn.veltelio.common.util.m;
import cn.veltelio.common.util.n;
import cn.veltelio.common.util.p;
import cn.veltelio.marketing.dynamic.domain.MWDynamicData;
import cn.veltelio.mlink.MLinkIntentBuilder;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注: dynamic online ui service
 */

public class MWDynamicUtils {

    /**
     * 直接批量更新所有动态窗口
     */
    public static void updateAllDynamicMW(List<Map> dlist) {
        // Both the key and the callback are null here, unlike build(), which passes its own window
        // key and callback.
        MWDynamicView.update(dlist, null, null);
    }

    /**
     * Opens the target of a clicked dynamic window.
     */
    public static void click(Context ctx, MWDynamicData data) {
        // Any type other than 1 or 2 does nothing.
        if (data.getType() == 2) {
            toNativeWebView(ctx, data.getUrl());
        } else if (data.getType() == 1) {
            toMLink(ctx, data);
        }
    }

    private static void toNativeWebView(Context ctx, String url) {
        new cn.veltelio.common.a(ctx, "WebViewActivity").a(null, url);
    }

    /**
     * The window key goes to b before the link is tried, so that call happens whether or not the
     * link opens.
     */
    private static void toMLink(Context ctx, MWDynamicData data) {
        //callback
        cn.veltelio.b.a(data.getWindowKey(), null);
        //open mlink
        try {
            // Any exception from Uri.parse or buildIntent, including one caused by a null URL,
            // sends the flow to the fallback.
            MLinkIntentBuilder.buildIntent(ctx, Uri.parse(data.getUrl()));
        } catch (Exception e) {
            //fail..
            sendEvent(ctx, data);
            // The download URL is tried only when m.b accepts it, and a second failure is
            // swallowed without another event.
            if (m.b(data.getDownloadUrl())) {
                try {
                    MLinkIntentBuilder.buildIntent(ctx, Uri.parse(data.getDownloadUrl()));
                } catch (Exception e2) {
                    //fail..
                }
            }
        }
    }

    /**
     * uid is added only when sp.d() is non-empty. If put throws a JSONException, the remaining
     * fields are skipped, but the request below is still sent with the fields set so far.
     */
    private static void sendEvent(Context ctx, MWDynamicData data) {
        JSONObject jo = new JSONObject();
        n sp = n.a();
        try {
            jo.put("ak", p.c());
            jo.put("av", cn.veltelio.common.util.c.h(MWConfiguration.getContext()));
            jo.put("sv", "4.0.170606");
            jo.put("k", data.getWindowKey());
            jo.put("dp", data.getUrl());
            if (!TextUtils.isEmpty(sp.d())) {
                jo.put("uid", sp.d());
            }
            jo.put("m", cn.veltelio.common.util.c.h());
            jo.put("mf", cn.veltelio.common.util.c.g());
            jo.put("fp", cn.veltelio.common.util.c.b(MWConfiguration.getContext()));
            jo.put("d", cn.veltelio.common.util.c.d(MWConfiguration.getContext()));
            jo.put("os", cn.veltelio.common.util.c.a());
            jo.put("osv", cn.veltelio.common.util.c.e());
            jo.put("sr", cn.veltelio.common.util.c.e(MWConfiguration.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request req = new ap(Request.HttpMethod.POST, "https://stats.mlinks.cc/dp/event", new a());
        req.a(jo);
        // The request goes through the application context, so it does not hold on to the caller's
        // Context.
        k.a(ctx.getApplicationContext()).a(req);
    }

}
