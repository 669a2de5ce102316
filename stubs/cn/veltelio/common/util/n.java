// Stands in for the stored-values helper (cn.veltelio.common.util.n) of the marketing SDK (renamed
// Magic Window; not served by Maven): the user id and referrer the SDK keeps in its preferences.
package cn.veltelio.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.veltelio.MWConfiguration;

public class n {
    private static final n instance = new n();

    public static n a() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MWConfiguration.getContext().getSharedPreferences("mw_sdk", Context.MODE_PRIVATE);
    }

    public String d() {
        return prefs().getString("uid", "");
    }

    public String A() {
        return prefs().getString("referrer", "");
    }
}
