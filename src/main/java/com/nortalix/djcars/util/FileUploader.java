package com.nortalix.djcars.util;

import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.OssUploader;
import com.nortalix.djcars.remote.pojo.FileInfo;

import java.io.InputStream;

/**
 * Uploads one file through its own OssUploader. suffix is the file's extension with its dot ("" for
 * the type's default); the callback gets the stored file's info.
 */
public class FileUploader {

    /**
     * An image.
     */
    public static void upload(InputStream in, String suffix, ResponseCallback<FileInfo> callback) {
        new OssUploader(OssUploader.TYPE_IMAGE, suffix).uploadStream(in, callback);
    }

    public static void upload(byte[] data, String suffix, ResponseCallback<FileInfo> callback) {
        new OssUploader(OssUploader.TYPE_IMAGE, suffix).upload(data, callback);
    }

    /**
     * type is OssUploader's (1 image, 2 video, 3 voice, 4 gif); length is the play time of a video
     * or voice, imageId the uploaded cover of a video or gif.
     */
    public static void uploadTyped(InputStream in, int type, int length, long imageId, String suffix,
                                   ResponseCallback<FileInfo> callback) {
        new OssUploader(type, length, imageId, suffix).uploadStream(in, callback);
    }

    /**
     * A video of length seconds whose cover was uploaded as imageId.
     */
    public static void uploadVideo(InputStream in, int length, long imageId, String suffix,
                                   ResponseCallback<FileInfo> callback) {
        uploadTyped(in, OssUploader.TYPE_VIDEO, length, imageId, suffix, callback);
    }

    public static void uploadWithId(InputStream in, int length, long imageId, String suffix,
                                    ResponseCallback<FileInfo> callback) {
        uploadVideo(in, length, imageId, suffix, callback);
    }

    /**
     * A voice recording of length seconds.
     */
    public static void uploadWithCode(InputStream in, int length, String suffix, ResponseCallback<FileInfo> callback) {
        uploadTyped(in, OssUploader.TYPE_VOICE, length, 0, suffix, callback);
    }

    public static void uploadWithCode(byte[] data, int length, String suffix, ResponseCallback<FileInfo> callback) {
        new OssUploader(OssUploader.TYPE_VOICE, length, 0, suffix).upload(data, callback);
    }
}
