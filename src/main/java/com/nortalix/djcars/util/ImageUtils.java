/*
 * Bitmap helpers for decoding, resizing, rotating, cropping, encoding and saving images, plus
 * rendering text into bitmaps and sniffing an image's type from its header. Most decoders take two
 * passes: a bounds-only decode (inJustDecodeBounds) fills outWidth and outHeight, a sample size is
 * derived from them, and a second decode reads the reduced pixels, which shrinkToWidth,
 * scaleToWidth or rotateBitmap may then adjust. Methods with a recycle flag recycle their input
 * bitmap when it is set, so callers must use only the returned bitmap afterwards. Failures are
 * mostly logged and turned into a null or false result; decodeUri and its callers let
 * FileNotFoundException through. The two async loaders read a ten-byte header on a ThreadUtil task
 * and report detectImageType's code to a ProgressListener.
 */
package com.nortalix.djcars.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.nortalix.djcars.storage.FileStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * Codes returned by detectImageType and reported through ProgressListener.onProgress; GIF is
     * 0, and JPEG doubles as the fallback for an unrecognised header.
     */
    public static int TYPE_JPEG = 1;
    public static int TYPE_PNG = 2;
    public static int TYPE_GIF = 0;

    /**
     * Picks the largest power of two that keeps both halved dimensions above the request, so the
     * decode stays at least reqWidth x reqHeight. For 4000x3000 and 800x600 the halves are
     * 2000x1500: 1 passes (1500 > 600, 2000 > 800), 2 passes (750, 1000), 4 fails (375), so 4 is
     * returned and the image decodes at 1000x750. It returns 1 when neither dimension exceeds the
     * request.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight
                || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Rounds each side's ratio to the nearest integer and keeps the smaller, so the less oversized
     * side decides. For 3000x2000 on 1080x1920, the height ratio 1.04 rounds to 1 and the width
     * ratio 2.78 to 3, giving 1. A zero screen dimension or an image that fits gives 1, and the
     * result need not be a power of two.
     */
    public static final int calculateSampleSize(BitmapFactory.Options options,
                                                int screenWidth, int screenHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (screenWidth != 0 && screenHeight != 0 && (height > screenHeight || width > screenWidth)) {
            final int heightRatio = Math.round((float) height / (float) screenHeight);
            final int widthRatio = Math.round((float) width / (float) screenWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * With mScaleToFitWidth the photo is scaled to the bound's width, keeping its ratio, and extra
     * height is cut evenly from top and bottom: for a 300x200 bound, a 600x600 photo becomes
     * 300x300 and rows 50 to 249 are kept. Otherwise it is scaled to the bound's height, or to its
     * width when that would be too wide, and nothing is cropped. With recycle set, replaced
     * bitmaps are recycled. A null photo gives null.
     */
    public static Bitmap scaleAndCropBitmap(Rect boundRect, Bitmap photo,
                                            boolean mScaleToFitWidth, boolean recycle) {
        if (photo == null) {
            photo = null;
        } else {
            int viewThumbWidth = boundRect.width();
            int viewThumbHeight = boundRect.height();
            float bitmapHeight;
            if (mScaleToFitWidth) {
                if (viewThumbWidth != photo.getWidth()) {
                    float viewRatio = (float) viewThumbWidth / (float) photo.getWidth();
                    bitmapHeight = (float) photo.getHeight() * viewRatio;
                    Bitmap scaled = Bitmap.createScaledBitmap(photo, viewThumbWidth, (int) bitmapHeight, true);
                    if (recycle && !photo.isRecycled()) {
                        photo.recycle();
                    }
                    photo = scaled;
                }

                // Only a taller result is cropped; a shorter one comes back with less height than
                // the bound.
                if (photo.getHeight() > viewThumbHeight) {
                    Bitmap cropped = Bitmap.createBitmap(photo, 0, (photo.getHeight() - viewThumbHeight) / 2, viewThumbWidth, viewThumbHeight);
                    if (recycle && !photo.isRecycled()) {
                        photo.recycle();
                    }

                    photo = cropped;
                }
            } else if (viewThumbHeight != photo.getHeight()) {
                float heightRatio = (float) viewThumbHeight / (float) photo.getHeight();
                bitmapHeight = (float) photo.getWidth() * heightRatio;
                int scaledWidth = (int) bitmapHeight;
                float scale;
                Bitmap scaled;
                // Fitting the height would overflow the width, so the width is fitted instead: for
                // a 300x200 bound and a 900x300 photo, the height fit gives 600 > 300, so the
                // scale is 1/3 and the result is 300x100.
                if (scaledWidth > viewThumbWidth) {
                    scale = (float) viewThumbWidth / (float) photo.getWidth();
                    scaled = Bitmap.createScaledBitmap(photo, viewThumbWidth, (int) ((float) photo.getHeight() * scale), true);
                    // The scale != 1 test skips recycling when the size is unchanged, where
                    // createScaledBitmap can hand back photo itself.
                    if (recycle && scale != 1.0F && !photo.isRecycled()) {
                        photo.recycle();
                    }

                    photo = scaled;
                } else {
                    scaled = Bitmap.createScaledBitmap(photo, scaledWidth, viewThumbHeight, true);
                    if (recycle && !photo.isRecycled()) {
                        photo.recycle();
                    }

                    photo = scaled;
                }
            }

            return photo;
        }

        return photo;
    }

    /**
     * The PNG encoder is lossless and ignores the quality argument. Compression has to finish
     * before the source is recycled, because recycled pixels can no longer be read.
     */
    public static byte[] bitmapToPngBytes(Bitmap source, boolean recycleSource) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycleSource) {
            source.recycle();
        }
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * 获取视频某一帧
     *
     * @param filePath filePath
     * @return frame
     */
    public static Bitmap getVideoFrame(String filePath) {

        // Any exception while setting the source or extracting the frame is logged and leaves the
        // result null.
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            bitmap = retriever.getFrameAtTime();
        } catch (Exception e) {
            Logger.error("get video first frame error:" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Writes at quality 100 and returns what compress reports; a null bitmap, an empty path or a
     * file that cannot be opened gives false. With valid inputs, recycle takes effect whether or
     * not the write succeeded, and only after the stream is closed.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        boolean result = false;
        if (bitmap != null && !TextUtils.isEmpty(path)) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(path);
                result = bitmap.compress(format, 100, fos);
            } catch (FileNotFoundException e) {
                Logger.error("open bmp error:" + e.getMessage());
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Logger.error("close stream error:" + e.getMessage());
                    }
                }
            }
            if (recycle) bitmap.recycle();
        }
        return result;
    }

    /**
     * A bounds-only decode, so no pixel memory is allocated; the result is {width, height} as
     * decodeUri left them in the options.
     */
    public static int[] getImageSize(Context ctx, Uri photoUri) throws FileNotFoundException {
        int[] rawDimensions = new int[2];
        BitmapFactory.Options optRaw = new BitmapFactory.Options();
        optRaw.inJustDecodeBounds = true;
        ImageUtils.decodeUri(ctx, photoUri, optRaw);
        rawDimensions[0] = optRaw.outWidth;
        rawDimensions[1] = optRaw.outHeight;
        return rawDimensions;
    }

    /**
     * With scale set, a bounds pass samples against a width of 800 and a height of 1, so in
     * practice only the width limits sampling: a 4000x3000 photo gives 2, then 4 (1000 > 800), and
     * stops there, decoding at 1000x750. After any rotation, shrinkToWidth brings it to 800x600,
     * so the width is measured after rotating. Without scale the whole image is decoded with null
     * options.
     */
    public static Bitmap loadScaledBitmap(Context ctx, Uri photoUri, int rotationDegree, boolean scale) throws FileNotFoundException {
        BitmapFactory.Options options = null;
        if (scale) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decodeUri(ctx, photoUri, options);
            options.inSampleSize = calculateInSampleSize(options, 800, 1);
            options.inJustDecodeBounds = false;
        }
        Bitmap result = decodeUri(ctx, photoUri, options);
        if (rotationDegree != 0) {
            result = rotateBitmap(result, rotationDegree, true);
        }

        return scale ? shrinkToWidth(result, 800, true) : result;
    }

    /**
     * Opens the URI through the content resolver and decodes it with the given options, which may
     * be null. FileNotFoundException is rethrown; any other failure is logged and yields null, and
     * the stream is closed in every case. With inJustDecodeBounds set the result is null and only
     * the options are filled.
     */
    public static Bitmap decodeUri(Context ctx, Uri selectedImage, BitmapFactory.Options o) throws FileNotFoundException {
        InputStream inputStream = null;
        Bitmap rawImg = null;
        ContentResolver resolver = ctx.getContentResolver();

        try {
            inputStream = resolver.openInputStream(selectedImage);
            rawImg = BitmapFactory.decodeStream(inputStream, null, o);
        } catch (FileNotFoundException ex) {
            throw ex;
        } catch (Exception ex) {
            Logger.error("Unable to decode stream: " + ex.getMessage());
        } finally {
            IoUtils.closeQuietly((Closeable) inputStream);
        }

        return rawImg;
    }

    public static Bitmap captureScreen(Activity context) {
        // Copies the decor view's drawing cache from the content view's top down to the bottom.
        // The copy is made before the cache is switched off, because bmp is the cache bitmap
        // itself.
        View dView = context.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        Bitmap bmp = dView.getDrawingCache();
        int top = context.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();
        Bitmap bmpRet = Bitmap.createBitmap(bmp, 0, top, bmp.getWidth(), bmp.getHeight() - top, null, true);
        dView.setDrawingCacheEnabled(false);
        return bmpRet;
    }

    /**
     * Captures like captureScreen, but the rows removed from the top are counted from the top of
     * the window's visible display frame. The result is written as PNG to a new transit file; any
     * failure to create, write or compress it gives null.
     */
    public static File saveScreenShot(Activity context) {
        File screenShot = null;
        View dView = context.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        Bitmap bmp = dView.getDrawingCache();
        //获取状态栏高度
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        Bitmap bmpRet = Bitmap.createBitmap(bmp, 0, statusBarHeight, bmp.getWidth(), bmp.getHeight() - statusBarHeight, null, true);
        dView.setDrawingCacheEnabled(false);

        try {
            screenShot = FileStorage.createTransitFile("screenShot", ".png");
            FileOutputStream fos = new FileOutputStream(screenShot);
            if (!bmpRet.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                screenShot = null;
            }
            bmpRet.recycle();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(ex.getMessage());
            screenShot = null;
        }

        return screenShot;

    }

    /**
     * Only ever reduces: a source no wider than desWidth comes back as the same object, and null
     * stays null. For 1000x750 and 800, the scale 0.8 gives 800x600, and with recycle the wider
     * source is recycled.
     */
    public static Bitmap shrinkToWidth(Bitmap source, int desWidth, boolean recycle) {
        if (source == null) {
            source = null;
        } else {
            int srcWidth = source.getWidth();
            int srcHeight = source.getHeight();
            float scale;
            Bitmap scaled;
            if (desWidth < srcWidth) {
                scale = (float) desWidth / (float) srcWidth;
                scaled = Bitmap.createScaledBitmap(source, desWidth, (int) ((float) srcHeight * scale), true);
                if (recycle && !source.isRecycled()) {
                    source.recycle();
                }

                source = scaled;
            }
        }


        return source;
    }

    /**
     * Unlike shrinkToWidth this also enlarges: 400x300 scaled to 800 becomes 800x600. The ratio is
     * kept with the height truncated to an int, and source must be non-null.
     */
    public static Bitmap scaleToWidth(Bitmap source, int desWidth, boolean recycle) throws OutOfMemoryError {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        float scale = (float) desWidth / (float) srcWidth;
        Bitmap scaled = Bitmap.createScaledBitmap(source, desWidth, (int) ((float) srcHeight * scale), true);
        if (recycle && !source.isRecycled()) {
            source.recycle();
        }

        return scaled;
    }

    /**
     * Turns the whole bitmap through a rotation matrix, so a 90 or 270 degree turn swaps width and
     * height.
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotation, boolean recycle) throws OutOfMemoryError {
        Matrix matrix = new Matrix();
        matrix.setRotate((float) rotation);
        Bitmap rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (recycle && !source.isRecycled()) {
            source.recycle();
        }

        return rotated;
    }

    /**
     * Reads the file into memory once, so the same bytes serve both the bounds pass and the pixel
     * decode. scale selects decodeStreamResized, which scales to exactly maxWidth and can enlarge,
     * over decodeStreamRotated, which only shrinks. Rotation is always 0 here, and the decoder
     * that runs closes the byte stream.
     */
    public static Bitmap loadFileBitmap(File file, int maxWidth, int maxHeight, boolean scale) {
        ByteArrayOutputStream imageBytes = IoUtils.readFileToStream(file);
        BitmapFactory.Options bounds = ImageUtils.readImageBounds(imageBytes);
        Bitmap result;
        if (bounds == null) {
            result = null;
        } else {
            bounds.inSampleSize = ImageUtils.calculateInSampleSize(bounds, maxWidth, maxHeight);
            // A fresh Options carries only the sample size into the real decode, none of the
            // bounds-pass output.
            BitmapFactory.Options newOptions = new BitmapFactory.Options();
            newOptions.inSampleSize = bounds.inSampleSize;
            result = scale ? ImageUtils.decodeStreamResized(imageBytes, newOptions, 0, maxWidth) : ImageUtils.decodeStreamRotated(imageBytes, newOptions, 0, maxWidth);
        }

        return result;
    }

    // 旋转并根据容器宽度大小..进行缩放
    public static Bitmap decodeStreamRotated(ByteArrayOutputStream baos, BitmapFactory.Options options, int rotation, int maxWith) {
        ByteArrayInputStream bi = null;
        Bitmap result = null;

        try {
            bi = new ByteArrayInputStream(baos.toByteArray());
            // Options may arrive from a bounds pass; with the flag left on, the decode would
            // return no bitmap.
            options.inJustDecodeBounds = false;
            Bitmap decoded = BitmapFactory.decodeStream(bi, null, options);
            IoUtils.closeQuietly(baos);
            IoUtils.closeQuietly((Closeable) bi);
            if (decoded != null) {
                if (rotation != 0) {
                    decoded = ImageUtils.rotateBitmap(decoded, rotation, true);
                }

                result = ImageUtils.shrinkToWidth(decoded, maxWith, true);
            }
        } catch (Exception ignored) {
        } catch (OutOfMemoryError error) {
            Logger.error("out of memory while image rendering");
        } finally {
            IoUtils.closeQuietly(baos);
            IoUtils.closeQuietly((Closeable) bi);
        }

        return result;
    }

    // 旋转并根据容器宽带大小，然后再根据文件大小进行压缩
    public static Bitmap decodeStreamResized(ByteArrayOutputStream baos, BitmapFactory.Options options, int rotation, int maxWidth) {
        ByteArrayInputStream bi = null;
        Bitmap result = null;

        try {
            bi = new ByteArrayInputStream(baos.toByteArray());
            options.inJustDecodeBounds = false;
            Bitmap decoded = BitmapFactory.decodeStream(bi, null, options);
            if (decoded != null) {
                Bitmap rotated = ImageUtils.rotateBitmap(decoded, rotation, false);
                result = ImageUtils.scaleToWidth(rotated, maxWidth, false);
            }

            // With rotation 0 and a width already equal to maxWidth the helpers can return decoded
            // itself, so it is recycled only when a different bitmap came back.
            if (result != decoded && !decoded.isRecycled()) {
                decoded.recycle();
            }
        } catch (Exception ignored) {

        } catch (OutOfMemoryError error) {
            Logger.error("out of memory while image rendering");
        } finally {
            IoUtils.closeQuietly(baos);
            IoUtils.closeQuietly((Closeable) bi);
        }

        return result;
    }

    /**
     * Paints an opaque rounded rectangle with corner radius radio pixels on a transparent
     * ARGB_8888 bitmap, then draws the source with SRC_IN, so source pixels survive only inside
     * that shape and the corners stay transparent. Only the mask color's alpha affects the result.
     */
    public static Bitmap toRoundedCorners(Bitmap source, int radio, boolean recycle) {
        Bitmap output = null;
        if (source == null) {
            output = null;
        } else {
            output = Bitmap.createBitmap(source.getWidth(), source.getHeight(),  Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = radio;

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);

            if (recycle) {
                source.recycle();
            }
        }

        return output;
    }


    /**
     * The returned options still have inJustDecodeBounds set, so a caller reusing them must clear
     * it before decoding pixels.
     */
    public static BitmapFactory.Options readImageBounds(ByteArrayOutputStream baos) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        ByteArrayInputStream bi = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.decodeStream(bi, null, options);
        IoUtils.closeQuietly((Closeable) bi);
        return options;
    }


    /**
     * A BitmapDrawable hands over its own bitmap; any other drawable is drawn into a new bitmap of
     * its intrinsic size, using RGB_565, which has no alpha, only when it reports itself opaque.
     * The bounds are set before drawing so the drawable fills the bitmap, and it must have a
     * positive intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Scales each axis on its own, so the ratio follows the requested size: a 100x50 drawable
     * asked for 200x200 gets factors 2 and 4.
     */
    public static Drawable scaleDrawable(Drawable drawable, int destWidth, int destHeight) {

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) destWidth) / width;
        float scaleHeight = ((float) destHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(newbmp);
    }

    /**
     * mutate gives the drawable its own state, so the filter does not spread to other drawables
     * sharing it. SRC_IN with one fixed opaque color replaces every visible pixel's color while
     * keeping its alpha, leaving a flat silhouette.
     */
    public static Drawable grayDrawable(Drawable drawable) {

        if (drawable == null) {
            return null;
        }

        Drawable mutate = drawable.mutate();
        mutate.setColorFilter(0xff888888, PorterDuff.Mode.SRC_IN);

        return mutate;
    }

    /**
     * 将图片压缩为JPEG流，质量为80，并回收原图
     *
     * @param bitmap 图片
     * @return 图片流
     */
    public static InputStream bitmapToJpegStream(Bitmap bitmap) {

        // Encoding finishes before the recycle, and the returned stream reads from its own byte
        // array rather than from the bitmap.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return new ByteArrayInputStream(stream.toByteArray());
    }

    /**
     * The bitmap is not recycled here, unlike bitmapToJpegStream, and quality has no effect on
     * lossless PNG.
     */
    public static InputStream bitmapToPngStream(Bitmap bitmap, int quality) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * cropCircleWithBorder with a white ring.
     */
    public static Bitmap cropCircle(Context ctx, Bitmap bitmap) {
        return cropCircleWithBorder(ctx, bitmap, "#FFFFFF");
    }

    /**
     * Produces a square bitmap whose side is the source width: a disc in strColor fills it, then a
     * disc 2 dp smaller, textured with the image, leaves a colored ring. The image is scaled so
     * its shorter side covers the square; 200x100 gets sx 1 and sy 2, becomes 400x200, and the
     * shader shows its top-left 200x200. An unparseable strColor makes Color.parseColor throw.
     */
    public static Bitmap cropCircleWithBorder(Context ctx, Bitmap bitmap, String strColor) {


        // The mutable ARGB_8888 copy keeps every later step off the caller's bitmap, which is
        // never recycled.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = bitmap.getWidth();

        float sx = (float) width / bitmap.getWidth();
        float sy = (float) width / bitmap.getHeight();
        float scaleFactor = sx > sy ? sx : sy;

        bitmap = Bitmap.createScaledBitmap(bitmap,
                (int) (bitmap.getWidth() * scaleFactor),
                (int) (bitmap.getHeight() * scaleFactor), false);

        int circleSize = width / 2;
        Bitmap circleBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(circleBitmap);
        canvas.drawARGB(0, 0, 0, 0);// 背景为透明

        Paint paint = new Paint();
        paint.setColor(Color.parseColor(strColor));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5);
        canvas.drawCircle(circleSize, circleSize, circleSize, paint);
        // The shader is set only after the first circle, so that circle is a plain fill and only
        // the smaller one shows the image.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));

        canvas.drawCircle(circleSize, circleSize, circleSize - DensityUtils.dpToPx(ctx, 2f), paint);

        return circleBitmap;
    }

    /**
     * The ratio comes from the shorter side, rounded to the nearest integer: for 4000x3000 within
     * 1000x1000 the height gives floor(3.0 + 0.5) = 3. The decoder rounds a sample size down to a
     * power of two, so 3 decodes at half size, 2000x1500, which can still exceed the limits. A
     * very short side can round to 0, which the decoder treats as 1.
     */
    public static Bitmap loadFileSampled(String path, int maxWidth, int maxHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        final int width = options.outWidth;
        final int height = options.outHeight;

        int ratio = 1;

        if (width > maxWidth || height > maxHeight) {
            if (width > height) {
                ratio = (int) Math.floor((float) height / maxHeight + 0.5f);
            } else {
                ratio = (int) Math.floor((float) width / maxWidth + 0.5f);
            }
        }

        options.inSampleSize = ratio;

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A bounds-only decode wrapped as an ImageSize; no pixel memory is allocated.
     */
    public static ImageSize readFileImageSize(String path) {

        int width, height;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        width = options.outWidth;
        height = options.outHeight;

        return new ImageSize(width, height);
    }

    /**
     * Mutable width and height pair returned by readFileImageSize and computeImageSize.
     */
    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int w, int h) {
            width = w;
            height = h;
        }
    }


    /**
     * @param width  宽度
     * @param height 高度
     * @param limit  限定图片的最大占用尺寸（面积）
     * @return 保持宽高比且面积约为 limit 的宽度和高度
     */
    public static ImageSize computeImageSize(int width, int height, int limit) {

        float aspectRatio = (float) width / (float) height;// 这里一定要先转换成浮点，否则结果只能是2个0

        int maxh = (int) (Math.sqrt(limit / aspectRatio));
        int maxw = (int) (aspectRatio * Math.sqrt(limit / aspectRatio));

        return new ImageSize(maxw, maxh);
    }


    /**
     * Draws one line of bold white text, 14 times the density in size, centred in a bitmap sized
     * from the text's measured bounds; the width adds 5 times the truncated density plus the
     * bitmap height as horizontal room.
     */
    public static Bitmap createTextBitmap(Context ctx, String text) {

        float density = DensityUtils.getDensity(ctx);

        Paint p = new Paint();
        p.measureText(text);
        p.setTextSize(14 * density);
        p.setFakeBoldText(true);
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setTextSkewX(0);

        Rect bound = new Rect();
        p.getTextBounds(text, 0, text.length(), bound);


        int padding = 10;
        int bitmapHeight = DensityUtils.dpToPx(ctx, bound.height()) - padding * (int) density;
        int bitmapWidth = (int) (p.measureText(text)) + 5 * (int) density + bitmapHeight;

        Bitmap image = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);

        Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
        // Centres the font's top-to-bottom box in the rect: for a rect height of 40 with font top
        // -30 and bottom 8, the spare room is (40 - 8 - 30) / 2 = 1, and subtracting top gives a
        // baseline of 31, so the box spans 1 to 39.
        int baseline = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // 下面这行是实现水平居中，drawText对应改为传入rect.centerX()
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, rect.centerX(), baseline, p);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return image;
    }

    /**
     * Every line gets the same height, derived from the bounds of the whole text, and lines are
     * stacked from the top with no gap. Each line starts 50 truncated-density units from the left,
     * and the width adds 100 such units, so the longest line has equal margins.
     */
    public static Bitmap createMultiLineTextBitmap(Context ctx, String text) {

        float density = DensityUtils.getDensity(ctx);

        Paint p = new Paint();
        p.measureText(text);
        p.setTextSize(14 * density);
        p.setFakeBoldText(true);
        p.setColor(Color.WHITE);
        p.setAntiAlias(true);
        p.setTextSkewX(0);

        Rect bound = new Rect();
        p.getTextBounds(text, 0, text.length(), bound);

        String[] arr = text.split("\n");

        int padding = 10;
        int lineHeight = DensityUtils.dpToPx(ctx, bound.height()) - padding * (int) density;
        int height = (DensityUtils.dpToPx(ctx, bound.height()) - padding * (int) density) * arr.length;

        // Picks the line with the most characters, the first one on ties; its measured width alone
        // sets the bitmap width.
        int longIndex = 0;
        for (int i = 0; i < arr.length - 1; i++) {
            if (arr[i + 1].length() > arr[longIndex].length()) {
                longIndex = i + 1;
            }
        }

        int bitmapWidth = (int) p.measureText(arr[longIndex]) + 100 * (int) density;
        Bitmap image = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);


        int lineTop = 0;
        for (int i = 0; i < arr.length; i++) {
            Rect rect = new Rect(50 * (int) density, lineTop, bitmapWidth, lineTop + lineHeight);
            lineTop = lineTop + lineHeight;
            Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
            int baseline = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            p.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(arr[i], rect.left, baseline, p);
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return image;
    }

    /**
     * Like createMultiLineTextBitmap but in defaultColor, with density-scaled padding above and
     * below and a gap between lines; each line starts at half of the horizontal room added to the
     * longest line's width.
     */
    public static Bitmap createColoredTextBitmap(Context ctx, String text, int defaultColor) {

        float density = DensityUtils.getDensity(ctx);

        Paint p = new Paint();
        p.measureText(text);
        p.setTextSize(14 * density);
        p.setFakeBoldText(true);
        p.setColor(defaultColor);
        p.setAntiAlias(true);
        p.setTextSkewX(0);

        Rect bound = new Rect();
        p.getTextBounds(text, 0, text.length(), bound);

        String[] arr = text.split("\n");

        float padding = density * 10;
        float textHeight = bound.height();
        float lineMargin = textHeight * 0.2f;

        // There is padding above and below, and a gap of 20% of the text height between
        // lines. With density 2, a text height of 28 and 3 lines, this is 40 + 84 + 11.2, which
        // truncates to 135.
        int bmHeight = (int) (padding * 2 + arr.length * textHeight + (arr.length - 1) * lineMargin);

        int longIndex = 0;
        for (int i = 0; i < arr.length - 1; i++) {
            if (arr[i + 1].length() > arr[longIndex].length()) {
                longIndex = i + 1;
            }
        }

        int bmWidth = (int) p.measureText(arr[longIndex]) + 50 * (int) density;
        Bitmap image = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        for (int i = 0; i < arr.length; i++) {
            p.setTextAlign(Paint.Align.LEFT);
            Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
            int top = (int) (padding + i * textHeight + i * lineMargin);
            int bottom = (int) (padding + (i + 1) * textHeight + i * lineMargin);
            int baseline = top + (bottom - top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;

            canvas.drawText(arr[i], (50 * density) / 2, baseline, p);

        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return image;
    }


    /**
     * Stretches each axis separately to exactly dstWidth x dstHeight: 200x100 to 100x100 uses
     * factors 0.5 and 1. filter goes to createBitmap's smoothing flag. Unlike the helpers with a
     * recycle flag, src is recycled whenever a new bitmap results.
     */
    public static Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        Matrix matrix = new Matrix();
        float sx = (float) dstWidth / srcWidth;
        float sy = (float) dstHeight / srcHeight;
        matrix.postScale(sx, sy);

        Bitmap dst = Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, filter);

        // createBitmap hands back src itself when the size does not change, and then it is kept.
        if (dst != src) {
            src.recycle();
        }

        return dst;
    }

    /**
     * scaleBitmap with filtering; src is recycled by scaleBitmap itself, not by a flag.
     */
    public static Bitmap scaleBitmapAndRecycle(Bitmap src, int dstWidth, int dstHeight) {
        return scaleBitmap(src, dstWidth, dstHeight, true);
    }

    /**
     * Re-encodes as JPEG at falling quality until the output is at most 10 KB by integer division,
     * that is under 11264 bytes, or quality 0 has been tried, then decodes the final bytes into a
     * new bitmap. The first loop pass repeats quality 100 and later passes step down by 2, so up
     * to 51 encodes follow the first one. The result comes from JPEG, so any transparency is lost.
     */
    private static Bitmap compressBitmapToLimit(Bitmap bitMap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // 质量不能低于0
        while (baos.toByteArray().length / 1024 > 10 && options >= 0) {
            baos.reset();//重置baos即清空baos
            bitMap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 2;//每次都减少2
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        bitMap = BitmapFactory.decodeStream(isBm, null, null);
        return bitMap;
    }

    /**
     * Samples by the longer side against 480 wide or 800 tall, truncating the ratio: 4000x3000
     * gives 4000/480 = 8, while 3000x4000 gives 4000/800 = 5, which the decoder rounds down to 4.
     * A square image matches neither branch and decodes at full size. The decoded bitmap then
     * passes through compressBitmapToLimit.
     */
    public static Bitmap decodeSizedFile(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;//只解析图片边沿，获取宽高
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;

        //定义预缩放的图片尺寸
        float reqHeight = 800f;
        float reqWidth = 480f;

        int sampleSize = 1;
        if (opts.outWidth > opts.outHeight && opts.outWidth > reqWidth) {
            sampleSize = (int) (opts.outWidth / reqWidth);
        } else if (opts.outWidth < opts.outHeight && opts.outHeight > reqHeight) {
            sampleSize = (int) (opts.outHeight / reqHeight);
        }
        if (sampleSize <= 0) sampleSize = 1;
        opts.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);

        bitmap = compressBitmapToLimit(bitmap);
        //压缩好比例大小后再进行质量压缩
        return bitmap;
    }

    /**
     * Fetches and decodes on the calling thread; the content object is cast to InputStream, and
     * any failure, that cast included, is logged and yields null.
     */
    public static Drawable loadDrawableFromUrl(String url) {
        Drawable bitmap = null;
        try {
            URL aURL = new URL(url);
            InputStream is = (InputStream) aURL.getContent();
            bitmap = Drawable.createFromStream(is, "name");

        } catch (Exception e) {
            Logger.error("Exc=" + e);
            return null;
        }
        return bitmap;
    }

    /**
     * Runs as a ThreadUtil task: connects with a 5-second connect timeout and, only for HTTP 200,
     * reads the first 10 bytes and reports detectImageType's code. Other status codes and any
     * exception end without calling the listener, unlike loadFileAsync.
     */
    public static void loadUrlAsync(final String url, final ImageLoadUtils.ProgressListener listener) {

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Create a URL for the desired page
                    URL mUrl = new URL(url);
                    //打开链接
                    HttpURLConnection conn = (HttpURLConnection)mUrl.openConnection();
                    //设置超时的时间为5s
                    conn.setConnectTimeout(5 * 1000);
                    //连接
                    conn.connect();
                    if (conn.getResponseCode() == 200) {
                        //得到服务器返回的输入流
                        InputStream inputStream = conn.getInputStream();
                        byte[] headerBuffer = new byte[10];
                        // One read can return fewer than 10 bytes; unfilled slots stay 0 and are
                        // compared as such.
                        inputStream.read(headerBuffer);
                        inputStream.close();
                        int type = detectImageType(headerBuffer);
                        listener.onProgress(type);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Same header sniff for a local file, but a failure such as a missing file still reports
     * TYPE_JPEG, so the listener hears back even when reading fails.
     */
    public static void loadFileAsync(final String path, final ImageLoadUtils.ProgressListener listener) {

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = new FileInputStream(path);
                    byte[] headerBuffer = new byte[10];
                    inputStream.read(headerBuffer);
                    inputStream.close();
                    int type = detectImageType(headerBuffer);
                    listener.onProgress(type);
                } catch(Exception e) {
                    e.printStackTrace();
                    listener.onProgress(TYPE_JPEG);
                }
            }
        });
    }

    /**
     * Compares fixed bytes at offsets 1 to 3 for PNG, 0 to 2 for GIF and 6 to 9 for JPEG, in that
     * order, returning at the first match; a header matching none also gives TYPE_JPEG. Reads up
     * to index 9, so buff must be that long when the first two checks fail.
     */
    public static int detectImageType(byte[] buff) {
        if (buff[1] == 80 && buff[2] == 78 && buff[3] == 71) {
            return TYPE_PNG;
        } else {
            if (buff[0] == 71 && buff[1] == 73 && buff[2] == 70) {
                return TYPE_GIF;
            } else {
                if (buff[6] == 74 && buff[7] == 70 && buff[8] == 73 && buff[9] == 70) {
                    return TYPE_JPEG;
                } else {
                    //别的格式
                    return TYPE_JPEG;
                }
            }
        }
    }

    /**
     * calculateInSampleSize keeps the decode at or above maxWidth x maxHeight, so the result can
     * still be larger than those limits.
     */
    public static Bitmap loadFileResized(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Fits the image inside the screen box, keeping its ratio, samples by a power of two no larger
     * than needed, then scales down exactly if still too big. On a 1080x1920 screen a 4000x3000
     * image gets a 1080x810 target, sample 2 (ratio 3.7), decodes to 2000x1500 and is scaled to
     * 1080x810. An image smaller than its target is returned as decoded, never enlarged.
     */
    public static Bitmap decodeBytesFitScreen(byte[] data) {

        BitmapFactory.Options mOption = new BitmapFactory.Options();
        int maxWidth = DeviceUtils.getScreenSize()[0];
        int maxHeight = DeviceUtils.getScreenSize()[1];
        mOption.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, mOption);
        int outHeight = mOption.outHeight;
        int outWidth = mOption.outWidth;
        // Called twice with the axes swapped: once for the target width, once for the target
        // height.
        int destWidth = fitDimension(maxWidth, maxHeight, outWidth, outHeight);
        int destHeight = fitDimension(maxHeight, maxWidth, outHeight, outWidth);
        mOption.inJustDecodeBounds = false;
        mOption.inSampleSize = computePowerOfTwoSample(outWidth, outHeight, destWidth, destHeight);

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, mOption);

        if (bitmap != null && (bitmap.getWidth() > destWidth || bitmap.getHeight() > destHeight)) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true);
            bitmap.recycle();
            return scaledBitmap;
        } else {
            return bitmap;
        }
    }

    /**
     * Returns the target size along x's axis. With both limits set, maxLongSide is used unless the
     * matching y would exceed maxShortSide: for 1920 and 1080 with 3000x4000, 1920 x 4000/3000 =
     * 2560 > 1080, so the result is 1080 x 3000/4000 = 810. With only maxShortSide set, x is
     * scaled by maxShortSide / y; with only maxLongSide set it is returned; with neither, x is.
     */
    private static int fitDimension(int maxLongSide, int maxShortSide, int x, int y) {

        int result = maxLongSide;

        if (maxLongSide != 0 || maxShortSide != 0) {
            if (maxLongSide == 0) {
                // scale by height
                result = (int)((double)maxShortSide / y * x);
            } else if (maxShortSide != 0) {
                double sourceRatio = (double) y / x;
                if (maxLongSide * sourceRatio > maxShortSide) {
                    result = (int) (maxShortSide / sourceRatio);
                }
            }
        } else {
            // use source width
            result = x;
        }
        return result;
    }

    /**
     * Largest power of two not above the smaller of the two ratios, so neither axis is sampled
     * below its target: ratios of 3.7 give 2, and any ratio under 2 gives 1.
     */
    private static int computePowerOfTwoSample(int originalWidth, int originalHeight, int dstWidth, int dstHeight) {

        double scale = Math.min((double) originalWidth / dstWidth, (double) originalHeight / dstHeight);
        int roundedScale = 1;

        while ((roundedScale * 2) <= scale) {
            roundedScale *= 2;
        }

        return roundedScale;
    }

    /**
     * 读取图片属性：旋转的角度
     */
    public static int readExifRotation(String path) {
        int degree = 0;
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exifInterface != null) {

            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        }
        return degree;
    }

}
