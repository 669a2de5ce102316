// Stands in for cn.veltelio.mlink.MLinkCallback of the deep-link SDK (renamed Magic Window; not served by Maven).
package cn.veltelio.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public interface MLinkCallback {
    void execute(Map<String, String> params, Uri uri, Context context);
}
