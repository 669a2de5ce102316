package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

/**
 * A topic chosen for a draft, keyed by postBarId, postId, commentId and postType; a draft of a
 * type alone uses -1 for the three ids.
 */
public class PostTopic extends DataSupport {

    private int postBarId;
    private long postId;
    private long commentId;
    private int postType;
    private long topicId;
    private String topicName;

    public PostTopic(int postType) {
        this.postBarId = -1;
        this.postId = -1L;
        this.commentId = -1L;
        this.postType = postType;
    }

    public int getPostBarId() {
        return postBarId;
    }

    public long getPostId() {
        return postId;
    }

    public long getCommentId() {
        return commentId;
    }

    public int getPostType() {
        return postType;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
