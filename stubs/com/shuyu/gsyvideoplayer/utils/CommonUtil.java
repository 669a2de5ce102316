// Stands in for com.shuyu.gsyvideoplayer.utils.CommonUtil of GSYVideoPlayer (not served by Maven).
package com.shuyu.gsyvideoplayer.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class CommonUtil {
    public static AppCompatActivity getAppCompActivity(Context context) {
        if (context instanceof AppCompatActivity) {
            return (AppCompatActivity) context;
        }
        // Unwraps any ContextWrapper, while GSYVideoPlayer unwraps only ContextThemeWrapper, so
        // plain wrappers reach an activity only here.
        return context instanceof ContextWrapper ? getAppCompActivity(((ContextWrapper) context).getBaseContext()) : null;
    }

    public static void hideNavKey(Context context) {
        getAppCompActivity(context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public static void showNavKey(Context context, int systemUiVisibility) {
        getAppCompActivity(context).getWindow().getDecorView().setSystemUiVisibility(systemUiVisibility);
    }
}
