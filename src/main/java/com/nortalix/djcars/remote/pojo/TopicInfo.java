/*
 * Plain data holder for a topic's header data. Every field is exposed by a getter and setter with
 * no checks, and the ints and strings keep their defaults, 0 and null, until they are set.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 话题信息：类型、简介、封面、帖子数、是否收藏、是否可发帖
 */
public class TopicInfo {

    private int type;
    private String intro;
    private String coverUrl;
    private int postCount;
    /**
     * An int, not a boolean, passed through unchanged; callers compare it against the server's
     * values.
     */
    private int isCollect;
    /**
     * Also an int flag, with the same rule as isCollect.
     */
    private int sendPost;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getSendPost() {
        return sendPost;
    }

    public void setSendPost(int sendPost) {
        this.sendPost = sendPost;
    }
}
