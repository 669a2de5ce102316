// Stands in for the media utility of the app's modified MultiImageSelector (not served by Maven):
// reads the length of a video file.
package me.nereo.multi_image_selector.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

public class MediaUtils {
    /** Length in milliseconds of the media file at this path, 0 when it cannot be read. */
    public static long getDuration(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
