// Stands in for com.umeng.socialize.media.WBShareCallBackActivity of the Umeng Social SDK 6.x (not
// served by Maven): the activity the Weibo app returns to after a share. Without the Weibo app there
// is no result to take in, so it closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
