package com.nortalix.djcars.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DensityUtils {


    /**
     * -1 marks the density as not yet read. After that, the first Context's density is reused for
     * every later call.
     */
    private static float cachedDensity =-1;
    /**
     *
     *  given the dimension for the view without scale, using the density, convert it into scaled
     *  value to use in real devices
     * @param context  context object
     * @param dp dimension in dp
     * @return dimension in px
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 30dp at density 2.75 is 82.5, which becomes 83px.
        return (int) (getDensity(context) * dp + 0.5f);
    }

    /**
     *
     * @param context  context obj
     * @param px dimension in px
     * @return dimension in dp
     */
    public static int pxToDp(Context context, float px){
        return (int) (px / getDensity(context) +0.5f);
    }

    public static float getDensity(Context context){
        if (cachedDensity == -1) {
            cachedDensity = context.getResources().getDisplayMetrics().density;
        }
        return cachedDensity;
    }

    public static String currentTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date());
    }

    public static int getDpi(Context context){
        // 160 is the baseline dpi where density equals 1.0, so density 3.0 gives 480.
        return (int) (getDensity(context) * 160);
    }
}
