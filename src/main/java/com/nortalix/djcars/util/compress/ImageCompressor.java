/*
 * The builder methods only store the path, quality and target directory. compress does the work in
 * two decodes: the first reads only the image size, and the second decodes at a sampling factor
 * chosen from that size. The bitmap is then written as JPEG at the set quality and recycled
 * whatever the outcome.
 */
package com.nortalix.djcars.util.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nortalix.djcars.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a JPEG copy of an image into a target directory, sampled down until its longer side is at
 * most 1920 px: ImageCompressor.with(context).load(path).setQuality(q).setTargetDir(dir).compress().
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1920;

    private final Context context;
    private String path;
    /**
     * JPEG quality passed to Bitmap.compress, 0 to 100; it is 80 unless setQuality changes it.
     */
    private int quality = 80;
    private String targetDir;

    private ImageCompressor(Context context) {
        this.context = context;
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(String path) {
        this.path = path;
        return this;
    }

    public ImageCompressor setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public ImageCompressor setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    /**
     * The compressed file; null (logged) when the image cannot be read or written. Without a target
     * directory the app's cache directory is used.
     */
    public File compress() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, the decode returns no bitmap but fills outWidth and outHeight;
        // the check below treats a non-positive size as unreadable.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            Logger.error("cannot read image " + path);
            return null;
        }
        int sample = 1;
        // Doubling keeps the factor a power of two, which the decoder uses as given. For example,
        // 4000 x 3000 gives 4000, then 2000, then 1000 at sample 4, which decodes to about 1000 x
        // 750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options, so that the second decode returns pixels rather than only the bounds.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            Logger.error("cannot decode image " + path);
            return null;
        }
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        dir.mkdirs();
        // The millisecond prefix keeps repeated compressions of one image from overwriting each
        // other; "photo.png" becomes "<millis>_photo.png.jpg".
        File target = new File(dir, System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                Logger.error("write compressed image error:" + target.getPath());
                return null;
            }
            return target;
        } catch (IOException e) {
            Logger.error("write compressed image error:" + e.getMessage());
            return null;
        } finally {
            // Recycling here frees the pixels on every path, including after return target has
            // chosen its value.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error(e.getMessage());
                }
            }
        }
    }
}
