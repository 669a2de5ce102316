package com.nortalix.djcars.storage;

import android.content.Context;
import android.os.Environment;

import com.nortalix.djcars.util.FileUtils;
import com.nortalix.djcars.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * The app's directories: baseDir on external storage, or the private files directory when that is
 * not mounted (MainApp.initFilePaths picks rootDir). Directory names end with "/" unless said.
 */
public class FileStorage {

    /**
     * Name of the app's directory beside the private files directory.
     */
    public static final String dirSuffix = "djcars";

    public static final String baseDir = Environment.getExternalStorageDirectory().getPath() + "/" + dirSuffix + "/";

    public static String rootDir = baseDir;

    public static final String imagesDirName = "images/";
    public static final String imageCacheDirName = "imageCache/";

    /**
     * Without the trailing "/".
     */
    public static final String videoDir = baseDir + "video";
    public static final String VIDEO_DIR = videoDir;

    public static final String voiceDir = baseDir + "voice/";

    /**
     * Where compressed images wait for upload; emptied after each publish.
     */
    public static final String compressorDir = baseDir + "compressor/";

    /**
     * Creates the directory path (readable and writable by all, as other apps read shared media from
     * it) and gives it back ending with "/".
     */
    public static String grantAccessAndUseDir(String path) {
        File dir = new File(path);
        dir.mkdirs();
        dir.setReadable(true, false);
        dir.setWritable(true, false);
        dir.setExecutable(true, false);
        return path.endsWith("/") ? path : path + "/";
    }

    /**
     * The root of the app's files, its pictures folder (where saved pictures go) made.
     */
    public static String resolveStorageRoot(Context context) {
        new File(rootDir + imagesDirName).mkdirs();
        return rootDir;
    }

    public static void deleteIfExists(String path) {
        FileUtils.deleteCompletely(new File(path));
    }

    public static void deleteFileAt(String path) {
        FileUtils.deleteFile(path);
    }

    /**
     * The file at path, its directory created.
     */
    public static File fileAt(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return file;
    }

    public static File fileIn(String dir, String name) {
        return fileAt(new File(dir, name).getPath());
    }

    /**
     * An empty file named prefix + suffix: under rootDir's "temp/" for a bare name, as given for a
     * path.
     */
    public static File createTransitFile(String prefix, String suffix) {
        String path = prefix.startsWith("/") ? prefix + suffix : rootDir + "temp/" + prefix + suffix;
        File file = fileAt(path);
        try {
            file.createNewFile();
        } catch (IOException e) {
            Logger.error("create file " + path + " error:" + e.getMessage());
        }
        return file;
    }

    public static CacheFile headImage(String uid) {
        return new CacheFile(rootDir + "head/" + uid);
    }

    public static CacheFile headBackground(String uid) {
        return new CacheFile(rootDir + "head/bg_" + uid);
    }

    public static CacheFile apkFile(String fileName) {
        return new CacheFile(fileAt(rootDir + "apk/" + fileName).getPath());
    }
}
