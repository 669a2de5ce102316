package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

/**
 * A user @-mentioned in a draft, keyed like PostContent by postBarId, postId, commentId and
 * postType. A draft of a type alone uses -1 for the three ids.
 */
public class AtUserInfo extends DataSupport {

    private int postBarId;
    private long postId;
    private long commentId;
    private int postType;
    private long uid;
    private String nickname;

    public AtUserInfo(int postType) {
        this(-1, -1L, -1L, postType);
    }

    public AtUserInfo(int postBarId, long postId, long commentId, int postType) {
        this.postBarId = postBarId;
        this.postId = postId;
        this.commentId = commentId;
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

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
