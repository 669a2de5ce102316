package com.nortalix.djcars.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.webview.bridge.Host;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Opens a link the app was handed (deep link, splash jump URL, scanned code): web addresses in the
 * app's web page, the app's own djcar://Name?type=value links through the web bridge's goto (as the
 * web pages open them), anything else ("scheme:///" taken off, as the web pages do) by another app
 * that views it; a link only this app takes opens nothing, so it does not come back here.
 */
public class UriUtils {

    private static final String SCHEME_PREFIX = "scheme:///";

    public static void handleUri(Context context, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            PageNavigator.openWebUrl(context, uri);
            return;
        }
        if (uri.startsWith(SCHEME_PREFIX)) {
            uri = uri.substring(SCHEME_PREFIX.length());
        }
        if (uri.startsWith("djcar://")) {
            Host.invokeClientMethod(new WebView(context), "UI", "goto", new JSONObject(Collections.singletonMap("uri", uri)));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        ResolveInfo viewer = context.getPackageManager().resolveActivity(intent, 0);
        if (viewer != null && context.getPackageName().equals(viewer.activityInfo.packageName)) {
            Logger.error("no page handles uri:" + uri);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("no page handles uri:" + uri);
        }
    }
}
