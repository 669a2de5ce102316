package com.nortalix.djcars.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Activation report for the ad network, which this build does not reach: the report is built and
 * logged.
 */
public class AdTracker {

    public void track(Context context, String appId) throws UnsupportedEncodingException {
        String report = "appid=" + URLEncoder.encode(appId, "UTF-8")
                + "&pkg=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                + "&uuid=" + URLEncoder.encode(DeviceUtils.getOrCreateUuid(), "UTF-8")
                + "&os=android";
        Logger.info("ad activation: " + report);
    }
}
