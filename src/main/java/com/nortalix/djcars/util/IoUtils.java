/*
 * Wraps java.io streams so callers can read a file, a content Uri or any stream fully into memory
 * through one private 8 KB copy loop. Several public methods only call another under a different
 * name, such as close, openStream, toInputStream, readFile and readToStream(File). File-based
 * reads log failures and return what they have, while the stream and Uri reads pass IOException on
 * to the caller.
 */
package com.nortalix.djcars.util;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers: opening files, reading streams into memory, closing without throwing.
 */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // A failed close is only logged, so it never replaces an exception already being
                // thrown when called from a finally block.
                closeable.close();
            } catch (IOException e) {
                Logger.error("close error:" + e.getMessage());
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    /**
     * Null (logged) when the file cannot be opened.
     */
    public static InputStream openInputStream(File file) {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Logger.error("open file error:" + e.getMessage());
            return null;
        }
    }

    public static InputStream openStream(File file) {
        return openInputStream(file);
    }

    public static InputStream toInputStream(File file) {
        return openInputStream(file);
    }

    /**
     * in is read to its end but not closed; whoever opened it must close it.
     */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        return toByteArray(in);
    }

    /**
     * The file's bytes; what could be read (logged) when reading fails.
     */
    public static byte[] readBytes(File file) {
        return readFileToStream(file).toByteArray();
    }

    public static byte[] readFile(File file) {
        return readBytes(file);
    }

    /**
     * The file's bytes in memory; what could be read (logged) when reading fails.
     */
    public static ByteArrayOutputStream readFileToStream(File file) {
        // If opening fails, out stays empty; if reading fails partway, out keeps the bytes copied
        // so far. Either way the caller cannot tell the result from a shorter or empty file.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            copy(in, out);
        } catch (IOException e) {
            Logger.error("read file error:" + e.getMessage());
        } finally {
            closeQuietly(in);
        }
        return out;
    }

    public static ByteArrayOutputStream readToStream(File file) {
        return readFileToStream(file);
    }

    public static ByteArrayOutputStream readToStream(Context context, Uri uri) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = context.getContentResolver().openInputStream(uri);
        // A ContentResolver can return null for a Uri it cannot open; that case becomes a
        // FileNotFoundException naming the Uri.
        if (in == null) {
            throw new FileNotFoundException(String.valueOf(uri));
        }
        try {
            copy(in, out);
        } finally {
            closeQuietly(in);
        }
        return out;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        // read returns -1 only at end of stream; a read of 0 bytes just loops again.
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }
}
