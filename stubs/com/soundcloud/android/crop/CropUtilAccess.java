// Stands in for public access to android-crop 1.0.1's CropUtil, which the served aar keeps
// package-private: same package, passes the two members the app calls straight to CropUtil.
package com.soundcloud.android.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class CropUtilAccess {

    private CropUtilAccess() {
    }

    public static File getFromMediaUri(Context context, ContentResolver resolver, Uri uri) {
        return CropUtil.getFromMediaUri(context, resolver, uri);
    }

    public static int getExifRotation(File imageFile) {
        return CropUtil.getExifRotation(imageFile);
    }
}
