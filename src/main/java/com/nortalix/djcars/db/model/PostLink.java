package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

/**
 * A link inserted in a draft with its description, keyed by postBarId, postId, commentId and
 * postType; a draft of a type alone uses -1 for the three ids.
 */
public class PostLink extends DataSupport {

    private int postBarId;
    private long postId;
    private long commentId;
    private int postType;
    private String link;
    private String desc;

    public PostLink(int postType) {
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
