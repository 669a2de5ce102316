// Stands in for com.umeng.socialize.Config of the Umeng Social SDK 6.x (not served by Maven).
package com.umeng.socialize;

import android.app.Dialog;

public class Config {
    public static Dialog dialog;
    public static boolean IsToastTip;
    public static boolean dialogSwitch;
}
