/*
 * Picasso request handler for URIs with the "video" scheme: it builds a mini-size thumbnail from
 * the video file at the URI path and reports it to Picasso as loaded from disk.
 */
package com.nortalix.djcars.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.IOException;

public class VideoThumbnailHandler extends com.squareup.picasso.RequestHandler {

    public static String VIDEO_SCHEME="video";

    @Override
    public boolean canHandleRequest(com.squareup.picasso.Request data) {
        String scheme = data.uri.getScheme();
        // The comparison is case-sensitive, and a URI with no scheme never matches.
        return VIDEO_SCHEME.equals(scheme);
    }

    @Override
    public com.squareup.picasso.RequestHandler.Result load(com.squareup.picasso.Request data, int networkPolicy) throws IOException {
        Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(data.uri.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
        return new com.squareup.picasso.RequestHandler.Result(videoThumbnail, com.squareup.picasso.Picasso.LoadedFrom.DISK);
    }

}
