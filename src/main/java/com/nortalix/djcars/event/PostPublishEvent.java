package com.nortalix.djcars.event;

/**
 * Posted when publishing a post changed state (status: 1 publishing, 2 failed, 3 published), or
 * when an editor closed (status 0). draftKept tells whether the draft stays stored; source is the
 * class name of the poster.
 */
public class PostPublishEvent {

    private boolean draftKept;
    private int status;
    private String source;
    private int postType;
    private int postBarId;
    /**
     * The post's id, or the question's id for answers and questions.
     */
    public long postId;

    public PostPublishEvent(boolean draftKept, int status, String source, int postType) {
        this.draftKept = draftKept;
        this.status = status;
        this.source = source;
        this.postType = postType;
    }

    public PostPublishEvent(boolean draftKept, int status, String source, int postBarId, long postId) {
        this.draftKept = draftKept;
        this.status = status;
        this.source = source;
        this.postBarId = postBarId;
        this.postId = postId;
    }

    public PostPublishEvent(boolean draftKept, int status, String source, int postBarId, long postId, int postType) {
        this(draftKept, status, source, postBarId, postId);
        this.postType = postType;
    }

    public PostPublishEvent(boolean draftKept, int status, String source, long questionId, int postType) {
        this(draftKept, status, source, postType);
        this.postId = questionId;
    }

    public int getPostType() {
        return postType;
    }

    public int getStatus() {
        return status;
    }

    public String getSource() {
        return source;
    }
}
