package com.nortalix.djcars.event;

/**
 * Posted after a post bar's icon was uploaded: the local image path and the uploaded file's id.
 */
public class PostBarIconUploadedEvent {

    public final String imagePath;
    public final Long fileId;

    public PostBarIconUploadedEvent(String imagePath, Long fileId) {
        this.imagePath = imagePath;
        this.fileId = fileId;
    }
}
