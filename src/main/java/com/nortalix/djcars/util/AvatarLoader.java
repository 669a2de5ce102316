/*
 * Keeps the app's user record in step with the local database and loads that user's avatar or
 * background image off the calling thread. saveUserInfo sets the record on the app, inserts or
 * updates its row, deletes cached images whose URLs changed, and replaces the saved followed
 * series. loadImageAsync takes the image from the on-disk cache or downloads it there, waits for
 * the download to end, decodes it at a size chosen by mode, and posts one message to the caller's
 * Handler. displayAvatar and displayAvatarSized pass drawing to ImageLoadUtils, using a bundled
 * default image when no URL is given.
 */
package com.nortalix.djcars.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.storage.CacheFile;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.db.dao.CarSeriesDao;
import com.nortalix.djcars.db.dao.UserInfoDao;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.FileDownloader;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.CountDownLatch;

public class AvatarLoader {

    /**
     * Asset URL that displayAvatarSized uses when the given URL is null or empty.
     */
    public static final String DEFAULT_AVATAR_URL = "file:///android_asset/default/ic_user_default.png";

    /**
     * MSG_* values go in Message.what from loadImageAsync; MODE_* values go in Message.arg1 and
     * choose the cache file and the decode size.
     */
    public static final int MSG_FAILED = 98;
    public static final int MSG_LOADED = 99;
    public static final int MODE_SMALL = 100;
    public static final int MODE_LARGE = 101;

    /**
     * Null input is ignored. The stored row is read before anything is written so that the old
     * avatar and background URLs can be compared with the new ones.
     */
    public static void saveUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            MainApp app = MainApp.getInstance();
            boolean hasExisted = false;
            UserInfo existedUserInfo = UserInfoDao.findByUid(userInfo);
            if (existedUserInfo != null)
                hasExisted = true;
            app.setUserInfo(userInfo);
            if (hasExisted)
                UserInfoDao.updateUserInfo(userInfo);
            else
                UserInfoDao.saveUserInfo(userInfo);
            // The cached avatar file is deleted only when a stored record existed and the new
            // avatar URL is non-null and differs from it, so the next loadImageAsync call
            // downloads again; a null or unchanged URL keeps the cache.
            if (existedUserInfo != null && userInfo.getAvatarUrl() != null
                && !userInfo.getAvatarUrl().equals(existedUserInfo.getAvatarUrl())) {
                CacheFile cachedFile = FileStorage.headImage(String.valueOf(userInfo.getUid()));
                if (cachedFile.exists)
                    FileUtils.deleteFile(cachedFile.path);
            }
            // Same check for the background image, which FileStorage.headBackground caches in a
            // separate file.
            if (existedUserInfo != null && userInfo.getBackgroundUrl() != null
                && !userInfo.getBackgroundUrl().equals(existedUserInfo.getBackgroundUrl())) {
                CacheFile cachedFile = FileStorage.headBackground(String.valueOf(userInfo.getUid()));
                if (cachedFile.exists)
                    FileUtils.deleteFile(cachedFile.path);
            }
            // concerned series
            CarSeriesDao.deleteAllSeries();
            // Every series is deleted first, so the saved list becomes exactly the user's current
            // list rather than a merge with older rows.
            CarSeriesDao.saveSeries(userInfo.getConcernCars());
        }
    }

    /**
     * The work runs through ThreadUtil.execute, and each run ends by sending exactly one message
     * to handler. MODE_LARGE uses the background cache file; every other mode uses the avatar
     * cache file.
     */
    public static void loadImageAsync(final int id, final String url, final int mode,
                                      final Handler handler) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String uid = String.valueOf(id);
                CacheFile cacheFile = mode == MODE_LARGE ? FileStorage.headBackground(uid) : FileStorage.headImage(uid);
                // mark is a one-slot array so the anonymous listener can store a failure code; the
                // latch holds this worker until the download callback fires.
                final int[] mark = new int[1];
                final CountDownLatch finished = new CountDownLatch(1);
                if (!cacheFile.exists) {
                    FileDownloader.downloadFile(url, FileStorage.fileAt(cacheFile.path), new cn.edu.zafu.coreprogress.listener.impl.UIProgressListener() {
                        @Override
                        public void onUIProgress(long progress, long total, boolean done) {
                        }

                        @Override
                        public void onUIFinish(long progress, long total, boolean done) {
                            super.onUIFinish(progress, total, done);
                            // A failure is recorded only when the download did not report done and
                            // the cache file is still absent.
                            if (!done && !cacheFile.exists)
                                mark[0] = MSG_FAILED;
                            finished.countDown();
                        }
                    });
                    try {
                        // Waits until onUIFinish counts down. If interrupted, the interrupt flag
                        // is restored and the code goes on with whatever mark holds.
                        finished.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    // A mark still at 0 means no failure was recorded, so it becomes MSG_LOADED.
                    mark[0] = mark[0] != 0 ? mark[0] : MSG_LOADED;
                } else
                    mark[0] = MSG_LOADED;

                Message msg = new Message();
                msg.arg1 = mode;
                msg.what = mark[0];
                // On MSG_LOADED, obj is a Bitmap loaded with target 150 by 150 for MODE_SMALL,
                // with the first screen dimension by 416 for MODE_LARGE, or decoded unscaled for
                // any other mode. If decoding throws, obj stays null while what is still
                // MSG_LOADED. On MSG_FAILED, obj carries the CacheFile instead.
                if (msg.what == MSG_LOADED) {
                    try {
                        if (mode == MODE_SMALL) {
                            Bitmap bitmap = ImageUtils.loadFileBitmap(new File(cacheFile.path), 150, 150, false);
                            msg.obj = bitmap;
                        } else if (mode == MODE_LARGE){
                            Bitmap bitmap = ImageUtils.loadFileBitmap(new File(cacheFile.path), DeviceUtils.getScreenSize()[0], 416, false);
                            msg.obj = bitmap;
                        } else {
                            FileInputStream fileInputStream = new FileInputStream(cacheFile.path);
                            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
                            msg.obj = bitmap;
                            IoUtils.closeQuietly((Closeable) fileInputStream);
                        }
                    } catch (Exception e) {
                        // NOOP
                    }
                } else
                    msg.obj = cacheFile;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Shorthand for the small-avatar mode.
     */
    public static void loadThumbnailAsync(int id, String url, Handler handler) {
        loadImageAsync(id, url, MODE_SMALL, handler);
    }

    /**
     * The placeholder is 30dp in pixels: at density 3.0 that is (int)(3.0 × 30 + 0.5) = 90.
     */
    public static void displayAvatar(ImageView imageView, String avatarUrl, int targetSize) {
        int placeHolderSize = DensityUtils.dpToPx(imageView.getContext(), 30);
        AvatarLoader.displayAvatarSized(imageView, avatarUrl, placeHolderSize, targetSize);
    }

    public static void displayAvatarSized(ImageView imageView, String avatarUrl, int placeHolderSize, int targetSize) {
        if (TextUtils.isEmpty(avatarUrl)) {
            avatarUrl = DEFAULT_AVATAR_URL;
        }
        ImageLoadUtils.loadUrlResized(MainApp.getInstance(), avatarUrl, imageView, placeHolderSize, placeHolderSize, targetSize);
    }

    /**
     * QQ gives "qq", SINA gives "weibo", and every other value, null included, gives "weChat".
     */
    public static String platformName(com.umeng.socialize.bean.SHARE_MEDIA platform) {
        String platformName = "";
        if (platform == com.umeng.socialize.bean.SHARE_MEDIA.QQ) {
            platformName = "qq";
        } else if (platform == com.umeng.socialize.bean.SHARE_MEDIA.SINA){
            platformName = "weibo";
        } else {
            platformName = "weChat";
        }
        return platformName;
    }

}
