// Stands in for the web-page opener (cn.veltelio.common.a) of the marketing SDK (renamed Magic Window;
// not served by Maven): the SDK's own web view page is not here, so the page opens in whatever
// handles the url.
package cn.veltelio.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class a {
    private final Context context;

    public a(Context context, String pageName) {
        this.context = context;
    }

    public void a(String title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
