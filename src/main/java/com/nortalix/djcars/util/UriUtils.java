package com.nortalix.djcars.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nortalix.djcars.ui.page.nav.PageNavigator;

/**
 * Opens a link the app was handed (deep link, splash jump URL): web addresses in the app's web
 * page, anything else ("scheme:///" taken off, as the web pages do) by the app that views it.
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
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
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
