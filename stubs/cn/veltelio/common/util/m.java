// Stands in for the check helper (cn.veltelio.common.util.m) of the marketing SDK (renamed Magic
// Window; not served by Maven).
package cn.veltelio.common.util;

import android.text.TextUtils;

import java.util.List;

public class m {
    public static boolean a(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean b(String text) {
        return !TextUtils.isEmpty(text);
    }
}
