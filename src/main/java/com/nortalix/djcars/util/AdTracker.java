/*
 * Builds a query from the URL-encoded app id, package name and device UUID plus a fixed os value,
 * and sends it asynchronously with a new OkHttp client, whose callbacks run off the caller's
 * thread.
 */
package com.nortalix.djcars.util;

import android.content.Context;

import com.nortalix.djcars.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Activation report for the ad network: one GET of the report's query to the tracker's address
 * (R.string.ad_track_url).
 */
public class AdTracker {

    public void track(Context context, String appId) throws UnsupportedEncodingException {
        String report = "appid=" + URLEncoder.encode(appId, "UTF-8")
                + "&pkg=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                + "&uuid=" + URLEncoder.encode(DeviceUtils.getOrCreateUuid(), "UTF-8")
                + "&os=android";
        Request req = new Request.Builder().url(context.getString(R.string.ad_track_url) + "?" + report).build();
        new OkHttpClient().newCall(req).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Failures are only logged; nothing is retried or reported back to the caller.
                Logger.error("ad activation failed:" + e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                // The body is never read; closing the response releases the connection.
                response.close();
            }
        });
    }
}
