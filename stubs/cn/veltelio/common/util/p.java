// Stands in for the app-key helper (cn.veltelio.common.util.p) of the marketing SDK (renamed Magic
// Window; not served by Maven): the key comes from the manifest's MW_APPID meta-data.
package cn.veltelio.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.veltelio.MWConfiguration;

public class p {
    public static String c() {
        Context context = MWConfiguration.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("MW_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
