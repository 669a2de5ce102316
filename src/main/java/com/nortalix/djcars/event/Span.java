package com.nortalix.djcars.event;

/**
 * Posted after an answer or reply was sent for the content contentId.
 */
public class Span {

    public final long contentId;

    public Span(long contentId) {
        this.contentId = contentId;
    }
}
