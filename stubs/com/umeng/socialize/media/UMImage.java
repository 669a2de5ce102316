// Stands in for com.umeng.socialize.media.UMImage of the Umeng Social SDK 6.x (not served by Maven):
// the image a share carries, from a url or a resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
