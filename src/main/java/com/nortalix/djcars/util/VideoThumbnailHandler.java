package com.nortalix.djcars.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.IOException;

public class VideoThumbnailHandler extends com.e.a.ae {

    public static String VIDEO_SCHEME="video";

    /**
     * Claims only requests whose URI scheme equals VIDEO_SCHEME; a URI with no scheme never
     * matches.
     */
    @Override
    public boolean a(com.e.a.ac data) {
        String scheme = data.d.getScheme();
        return VIDEO_SCHEME.equals(scheme);
    }

    @Override
    public com.e.a.ae.a_2 a(com.e.a.ac data, int networkPolicy) throws IOException {
        // The URI path is used directly as the local video file path.
        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(data.d.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
        return new com.e.a.ae.a_2(videoThumbnail, com.e.a.x.d_2.DISK);
    }

}
