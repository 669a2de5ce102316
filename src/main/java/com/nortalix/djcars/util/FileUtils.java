/*
 * Works on paths and directory trees with plain java.io.File calls. deleteCompletely removes a
 * tree depth first and is shared by deleteDirectory and clearAppCache, while sizeOf walks the same
 * kind of tree to total its bytes. Failures are silent: a failed delete leaves the file in place,
 * and a directory that cannot be listed counts as empty.
 */
package com.nortalix.djcars.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * File and directory helpers: suffixes, deleting, the app's cache size.
 */
public class FileUtils {

    /**
     * The suffix with its dot ("a/b.jpg" gives ".jpg"); "" when the name has none.
     */
    public static String getFileSuffix(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory name, so "a.b/c" gives "" rather than
        // ".b/c".
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot);
    }

    public static void deleteFile(String path) {
        if (path != null) {
            File file = new File(path);
            // Only a regular file is deleted here; a directory path is left alone and needs
            // deleteDirectory.
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public static void deleteDirectory(String path) {
        if (path != null) {
            deleteCompletely(new File(path));
        }
    }

    /**
     * Deletes a file, or a directory with everything under it.
     */
    public static void deleteCompletely(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete removes a directory only when it is empty;
        // listFiles is null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteCompletely(child);
            }
        }
        file.delete();
    }

    /**
     * Size of the app's cache directories in MB with two decimals, e.g. "0.00".
     */
    public static String getAppCacheSize(Context context) {
        // The external cache directory can be null when shared storage is unavailable; sizeOf
        // counts null as 0. Example: 1572864 bytes gives "1.50".
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return String.format(Locale.US, "%.2f", size / (1024f * 1024f));
    }

    public static void clearAppCache(Context context) {
        clearDirectory(context.getCacheDir());
        clearDirectory(context.getExternalCacheDir());
    }

    /**
     * Empties the directory but keeps the directory itself.
     */
    private static void clearDirectory(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteCompletely(child);
            }
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
