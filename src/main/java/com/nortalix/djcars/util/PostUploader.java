/*
 * Collects the draft contents awaiting upload that are images with a path, sends each through
 * FileUploader, and counts the answers on the caller's UploadCallback until every image has
 * answered, then calls onDone. An image whose file cannot be opened counts as failed without any
 * request. The uploading flag is set while requests are outstanding and cleared by the last
 * answer. A callback object carries one run's counts, so each call needs its own.
 */
package com.nortalix.djcars.util;

import com.nortalix.djcars.db.dao.PostContentDao;
import com.nortalix.djcars.db.model.PostContent;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.pojo.FileInfo;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads a draft's images that are not uploaded yet, storing each one's file id (upload status 3)
 * or its failure (status 2), and reports once all have answered.
 */
public class PostUploader {

    /**
     * onDone runs once, on the thread of the last answer, with the counts filled in.
     */
    public static abstract class UploadCallback {
        /**
         * Written only by the uploader: total before any request is sent, succeeded and failed
         * under the callback's lock.
         */
        private int total;
        private int succeeded;
        private int failed;

        public abstract void onDone();

        public int getTotal() {
            return total;
        }

        public int getSucceeded() {
            return succeeded;
        }

        public int getFailed() {
            return failed;
        }
    }

    private final PostContentDao dao;
    private volatile boolean uploading;

    public PostUploader(PostContentDao dao) {
        this.dao = dao;
    }

    public boolean isUploading() {
        return uploading;
    }

    public void uploadAll(final UploadCallback callback) {
        List<PostContent> images = new ArrayList<>();
        for (PostContent content : dao.findNotUploadedContents()) {
            if (content.getContentType() == 1 && content.getImagePath() != null) {
                images.add(content);
            }
        }
        // total is set before any request, so answered can compare against it even when an answer
        // arrives while this loop is still running.
        callback.total = images.size();
        // With no images, onDone runs at once on the caller's thread and uploading is left as it
        // was.
        if (images.isEmpty()) {
            callback.onDone();
            return;
        }
        uploading = true;
        for (final PostContent content : images) {
            String path = content.getImagePath();
            InputStream in = IoUtils.openInputStream(new File(path));
            // An unreadable file is answered as a failure right away on this thread; if every
            // image fails this way, onDone runs here before uploadAll returns.
            if (in == null) {
                answered(callback, false);
                continue;
            }
            FileUploader.upload(in, FileUtils.getFileSuffix(path),
                    new ResponseCallback<FileInfo>() {
                        @Override
                        public void onSuccess(FileInfo fileInfo) {
                            content.setImageId(fileInfo.fileId);
                            content.setUploadStatus(3);
                            // Saved before answering, so the stored status is in place by the time
                            // onDone runs.
                            dao.saveContent(content, true);
                            answered(callback, true);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Logger.error("upload draft image error:" + e.getMessage());
                            content.setUploadStatus(2);
                            dao.saveContent(content, true);
                            answered(callback, false);
                        }
                    });
        }
    }

    /**
     * Counts one answer under the callback's lock, and the sum is checked inside that lock, so
     * exactly one answer sees it reach total. With total 3, the third answer gets done true,
     * whichever thread it comes on. onDone runs outside the lock.
     */
    private void answered(UploadCallback callback, boolean success) {
        boolean done;
        synchronized (callback) {
            if (success) {
                callback.succeeded++;
            } else {
                callback.failed++;
            }
            done = callback.succeeded + callback.failed == callback.total;
        }
        if (done) {
            uploading = false;
            callback.onDone();
        }
    }
}
