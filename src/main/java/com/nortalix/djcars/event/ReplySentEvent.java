package com.nortalix.djcars.event;

/**
 * Posted after an answer or reply was sent for the content contentId.
 */
public class ReplySentEvent {

    public final long contentId;

    public ReplySentEvent(long contentId) {
        this.contentId = contentId;
    }
}
