// Stands in for cn.veltelio.mlink.MLinkIntentBuilder of the deep-link SDK (renamed Magic Window; not
// served by Maven): opens the app that handles a link, throwing when none does.
package cn.veltelio.mlink;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MLinkIntentBuilder {
    public static void buildIntent(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            throw new ActivityNotFoundException("no app handles " + uri);
        }
        context.startActivity(intent);
    }
}
