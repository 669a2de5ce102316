// Stands in for com.easemob.util.EasyUtils of the Easemob 2.x chat SDK (not served by Maven).
package com.easemob.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class EasyUtils {
    /** True when the top task's base activity belongs to this app. */
    public static boolean isAppRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).baseActivity != null
                && context.getPackageName().equalsIgnoreCase(tasks.get(0).baseActivity.getPackageName());
    }
}
