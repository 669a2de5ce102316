/*
 * Wraps Picasso image requests in static helpers that load a resource, a Uri or a URL string into
 * an ImageView, or a URL into a RemoteViews notification. Each helper applies the shared
 * placeholder and error drawables unless the caller passes its own. Most URL helpers log and
 * return on an empty string, which leaves the view showing what it had before. Two helpers instead
 * show a fallback image. Each helper sizes in one of three ways: fit to the view, a fixed resize,
 * or a resize taken from the view's current size. Separately, downloadGifToFile caches a remote
 * file under the image cache directory and posts its absolute path to the main looper.
 */
package com.nortalix.djcars.util;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.storage.FileStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载Utils<br/>
 * 对图片加载库的封装，提取常用Api
 */
public class ImageLoadUtils {
    /**
     * Used as the placeholder by the helpers that take no placeholder argument.
     */
    private static int defaultPicRes = R.drawable.bg_default_pic;
    /**
     * Used as the error image by every helper except loadUrlWithPlaceholder, loadUrlScaled and
     * loadUrlWithPlaceholderError, which take the error image from their arguments.
     */
    private static int errorPicRes = R.drawable.bg_error_pic;

    /**
     * Picasso transformation that passes each loaded bitmap through ImageUtils.cropCircle. Only
     * loadUrlCropped applies it.
     */
    private static class CropTransform implements com.squareup.picasso.Transformation {

        @Override
        public Bitmap transform(Bitmap bitmap) {
            // Keep the input, because bitmap is reassigned to the cropped result on the next line.
            Bitmap original = bitmap;
            bitmap = ImageUtils.cropCircle(MainApp.getInstance(), original);
            // Picasso expects a transformation that returns a new bitmap to recycle its input.
            // When cropCircle returns the same object, recycling it would destroy the result.
            if (bitmap != original) {
                original.recycle();
            }
            return bitmap;
        }

        @Override
        public String key() {
            // Picasso folds this key into its cache key, so cropped and uncropped loads of the
            // same URL are cached apart. A transformation that produces different output needs a
            // different key.
            return "crop";
        }
    }

    /**
     * 加载drawable资源
     *
     * @param context 上下文
     * @param resId   资源id
     * @param view    目标视图
     */
    public static void loadResourceInto(Context context, int resId, ImageView view) {
        // fit() scales to the view's laid-out size. No placeholder is set, only the shared error
        // image.
        com.squareup.picasso.Picasso.with(context).load(resId).fit().error(errorPicRes).into(view);
    }

    /**
     * 使用默认的加载参数加载图片uri<br/>
     * 若要使用自定义的图片加载参数或者加载其他类型的图片资源，请直接调用图片加载库的方法
     *
     * @param context 应用上下文
     * @param uri     图片uri
     * @param view    要将图片绑定到的视图
     */
    public static void loadUri(Context context, Uri uri, ImageView view) {
        // Delegates with isSmall set to true, so the request is always fitted to the view.
        loadUriDefaultScale(context, uri, view, true);
    }

    public static void loadUriWithError(Context context, Uri uri, ImageView view) {
        com.squareup.picasso.Picasso.with(context).load(uri).error(errorPicRes).into(view);
    }

    public static void loadUriWithCallback(Context context, Uri uri, ImageView view, com.squareup.picasso.Callback callback) {
        com.squareup.picasso.Picasso.with(context).load(uri).placeholder(defaultPicRes).error(errorPicRes).into(view, callback);
    }

    public static void loadUriDefaultScale(Context context, Uri uri, ImageView view, boolean isSmall) {
        // FIT_XY matches neither case of the switch in loadUriScaled, so no crop mode is added and
        // only fit() applies when isSmall is true.
        loadUriScaled(context, uri, view, isSmall, ImageView.ScaleType.FIT_XY);
    }


    /**
     * 加载图片uri
     *
     * @param context   上下文
     * @param imageUri  图片uri
     * @param view      目标视图
     * @param scaleType 缩放类型
     */
    public static void loadUriScaled(Context context, Uri imageUri, ImageView view, boolean isSmall, ImageView.ScaleType scaleType) {
        // A null Uri is logged and ignored. The view keeps its current image and Picasso is never
        // called.
        if (imageUri == null) {
            Logger.error("uri must not be empty.");
            return;
        }

        com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(context).load(imageUri);

        // isSmall decides whether the bitmap is scaled to the view's measured size via fit(). When
        // it is false, the image is decoded at its own size.
        if (isSmall) {
            request = request.fit();
        }
        // Only CENTER_CROP and CENTER_INSIDE change the request. Every other scale type falls
        // through with no crop mode.
        switch (scaleType) {
            case CENTER_CROP:
                request = request.centerCrop();
                break;
            case CENTER_INSIDE:
                request = request.centerInside();
                break;
        }
        request.placeholder(defaultPicRes).error(errorPicRes).into(view);
    }

    /**
     * Decodes to exactly width by height pixels, using the caller's placeholder and the shared
     * error image. An empty URL is logged and the view is left alone.
     */
    public static void loadUrlResized(Context context, String url, ImageView view, int width, int height, int placeholderRes) {
        if (TextUtils.isEmpty(url)) {
            Logger.error("url must not be empty.");
            return;
        }

        com.squareup.picasso.Picasso.with(context).load(url).resize(width, height).placeholder(placeholderRes).error(errorPicRes).into(view);
    }

    public static void loadUrlWithFallbackDrawable(Context context, String url, ImageView view, Drawable fallbackDrawable) {
        if (TextUtils.isEmpty(url)) {
            Logger.error("url must not be empty.");
            // With no URL, the fallback drawable is shown directly. With a URL, the same drawable
            // serves as the placeholder, so the view shows that image until the load finishes.
            view.setImageDrawable(fallbackDrawable);
        } else {
            com.squareup.picasso.Picasso.with(context).load(url).fit().placeholder(fallbackDrawable).error(errorPicRes).into(view);
        }
    }

    public static void loadUrlWithPlaceholder(Context context, String url, ImageView view, int placeholderRes) {
        // Unlike the other helpers, this one also checks the view for null. The placeholder
        // doubles as the error image, so a failed load looks the same as a pending one.
        if (TextUtils.isEmpty(url) || view == null) {
            Logger.error("url and image view must not be empty.");
            return;
        }

        com.squareup.picasso.Picasso.with(context).load(url).fit().placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    public static void loadUrlWithPlaceholderError(Context context, String url, ImageView view, int placeholderRes, int errorRes) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL shows the placeholder at once, without logging, instead of leaving the
            // view unchanged.
            view.setImageResource(placeholderRes);
            return;
        }

        com.squareup.picasso.Picasso.with(context).load(url).fit().placeholder(placeholderRes).error(errorRes).into(view);
    }

    public static void loadUrlScaled(Context context, String url, ImageView view, int placeholderRes, ImageView.ScaleType scaleType) {
        if (TextUtils.isEmpty(url)) {
            Logger.error("url must not be empty.");
            return;
        }

        com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(context).load(url);
        // The two crop modes resize to the view's current pixel size via resizeToView; any other
        // scale type just fits. The return values are dropped, so this relies on Picasso's builder
        // methods changing request itself. The placeholder doubles as the error image.
        switch (scaleType) {
            case CENTER_CROP:
                resizeToView(request.centerCrop(), view);
                break;
            case CENTER_INSIDE:
                resizeToView(request.centerInside(), view);
                break;
            default:
                request.fit();
                break;
        }
        request.placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    /**
     * Resizes to the view's size; a view not laid out yet (0 by 0) is fitted once it is.
     */
    private static void resizeToView(com.squareup.picasso.RequestCreator request, ImageView view) {
        // If either dimension is positive, the request is resized to the view's current size; for
        // example, a 300 by 0 view gives resize(300, 0). Only a 0 by 0 view falls back to fit(),
        // which waits for layout.
        if (view.getWidth() > 0 || view.getHeight() > 0) {
            request.resize(view.getWidth(), view.getHeight());
        } else {
            request.fit();
        }
    }

    public static void loadUrlWithSizeCallback(Context context, String url, ImageView view, int placeholderRes, com.squareup.picasso.Callback callback) {
        if (TextUtils.isEmpty(url)) {
            Logger.error("url must not be empty.");
            return;
        }

        // The callback passed to into() tells the caller whether the load succeeded or failed.
        com.squareup.picasso.Picasso.with(context).load(url).fit().placeholder(placeholderRes).error(errorPicRes).into(view, callback);
    }

    public static void loadUrlWithCallback(Context context, String url, ImageView view, com.squareup.picasso.Callback callback) {
        loadUrlWithSizeCallback(context, url, view, defaultPicRes, callback);
    }

    /**
     * 加载网络图片,可选对图片进行裁剪变换
     *
     * @param context         上下文
     * @param url             图片uri
     * @param view            目标视图
     * @param placeholderDrawable 占位图资源
     * @param showDefaultAvatar     是否对图片进行裁剪变换
     */
    public static void loadUrlCropped(Context context, String url, ImageView view, int placeholderDrawable, boolean showDefaultAvatar) {
        if (TextUtils.isEmpty(url)) {
            Logger.error("url must not be empty.");
            return;
        }

        com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.with(context).load(url).fit().placeholder(placeholderDrawable).error(errorPicRes);
        if (showDefaultAvatar) {
            // When showDefaultAvatar is true, the bitmap goes through CropTransform before
            // display. The return value of transform() is dropped, as with the builder calls in
            // loadUrlScaled.
            request.transform(new CropTransform());
        }
        request.into(view);
    }

    /**
     * 加载网络图片
     *
     * @param context         上下文
     * @param url             图片uri
     * @param view            目标视图
     */
    public static void loadUrl(Context context, String url, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            Logger.error("url must not be empty.");
            return;
        }

        com.squareup.picasso.Picasso.with(context).load(url).fit().placeholder(defaultPicRes).error(errorPicRes).into(view);
    }

    /**
     * 将图片加载到通知栏
     * @param context 上下文
     * @param url 图片uri
     * @param w 将要加载到view的宽度
     * @param h 将要加载到view的高度
     * @param rview 远程视图
     * @param imgViewId 要将图片加载到的远程imageview的id
     * @param notifyId 通知的id
     * @param notification 当前通知
     */
    public static void loadUrlIntoNotification(Context context, String url, int w, int h, RemoteViews rview, int imgViewId, int notifyId, Notification notification) {
        if (TextUtils.isEmpty(url)) {
            Logger.error("url must not be empty.");
            return;
        }

        // Picasso puts the bitmap into the remote image view with id imgViewId and re-posts the
        // notification under notifyId. w and h set the decode size because there is no view here
        // to fit to.
        com.squareup.picasso.Picasso.with(context).load(url).resize(w, h).placeholder(defaultPicRes).error(errorPicRes).into(rview, imgViewId, notifyId, notification);
    }


    public static interface ProgressListener {
        public abstract void onProgress(int progress);
    }

    /**
     * Receives the absolute path of the cached file on the main thread. It is not called at all
     * when the download fails or the response is not 200.
     */
    public static interface PathCallback {
        public abstract void onPathReady(String path);
    }

    /**
     * 下载gif到本地，下载完毕后回调图片路径
     *
     * @param context  上下文
     * @param url      图片uri
     * @param callback 下载完毕后的回调
     */
    public static void downloadGifToFile(final Context context, final String url, final PathCallback callback) {

        // The work runs inside the Runnable handed to ThreadUtil.execute. Results reach the caller
        // only through the main-looper handler created inside it.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Bound to the main looper, so onPathReady runs on the UI thread whatever thread
                // executes this Runnable.
                Handler handler = new Handler(Looper.getMainLooper());

                // If the directory cannot be created, createTempFile below throws and the catch
                // block handles the failure.
                String defaultDir = FileStorage.resolveStorageRoot(context) + FileStorage.imageCacheDirName;
                File dirFile = new File(defaultDir);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }

                // The cache name is the url's hashCode plus the extension of the url's path. For
                // example, a url ending in "/a.gif" gives "<hash>.gif", so the same url always
                // maps to the same file.
                String fileName = url.hashCode() + "";
                String path = Uri.parse(url).getPath();
                // A dot counts only if it comes after the last slash. For example, "/v1.2/pic" has
                // its dot at index 3, before the slash at index 5, so it gets no extension. The
                // hash can be negative, giving names such as "-1234.gif".
                if (path != null && path.lastIndexOf(".") > path.lastIndexOf("/")) {
                    fileName += path.substring(path.lastIndexOf("."));
                }
                final File file = new File(dirFile, fileName);
                File tmpFile = null;
                HttpURLConnection connection = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // A file at the cache path is treated as complete, because only a finished
                    // download is ever renamed to it. The path is posted without any network
                    // access.
                    if (file.exists()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onPathReady(file.getAbsolutePath());
                            }
                        });
                    } else {
                        // The bytes go to a temporary file that becomes the cache file only once
                        // complete. The non-200 branch and the catch block both remove it again.
                        tmpFile = File.createTempFile(fileName + "_", ".tmp", dirFile);
                        // A string that is not a URL throws here. Like every failure in this
                        // block, it lands in the catch block and no callback is posted.
                        URL u = new URL(url);
                        connection = (HttpURLConnection) u.openConnection();
                        // If connecting takes more than 5000 ms, an exception is thrown and
                        // handled by the catch block.
                        connection.setConnectTimeout(5000);
                        connection.connect();
                        if (connection.getResponseCode() == 200) {
                            is = connection.getInputStream();
                            fos = new FileOutputStream(tmpFile);
                            // Copies in 1024-byte chunks and writes only the res bytes that each
                            // read returned.
                            byte bt[] = new byte[1024];
                            int res = 0;
                            while ((res = is.read(bt)) != -1) {
                                fos.write(bt, 0, res);
                            }
                            // Both streams are closed before the rename so that all bytes reach
                            // tmpFile. The finally block closes them again quietly, which covers
                            // exits by exception.
                            is.close();
                            fos.close();
                            // A failed rename is turned into an exception, so the catch block
                            // deletes tmpFile and no callback is posted.
                            if (!tmpFile.renameTo(file)) {
                                throw new IOException("cannot move downloaded gif into cache");
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onPathReady(file.getAbsolutePath());
                                }
                            });
                        } else {
                            // 下载失败时不保留空文件，否则之后会被当作已缓存
                            tmpFile.delete();
                        }
                    }
                } catch (Exception e) {
                    // tmpFile is still null when the failure happened before or inside
                    // createTempFile.
                    if (tmpFile != null) {
                        FileUtils.deleteCompletely(tmpFile);
                    }
                    e.printStackTrace();
                    Logger.info("wrong when get the gif from internet");
                } finally {
                    IoUtils.closeQuietly(is);
                    IoUtils.closeQuietly(fos);
                    // connection stays null on the cache-hit path, so disconnect runs only after a
                    // request was opened.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
