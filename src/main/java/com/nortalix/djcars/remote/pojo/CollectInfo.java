/*
 * Describes a topic collection: its type, intro text, cover image url, post count, and whether the
 * user has subscribed. isSubscribe is an int flag rather than a boolean, so callers compare it to
 * a number.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 话题合集信息：类型、简介、封面、帖子数、是否订阅
 */
public class CollectInfo {

    private int type;
    private String intro;
    private String coverUrl;
    private int postCount;
    private int isSubscribe;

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

    public int getIsSubscribe() {
        return isSubscribe;
    }

    public void setIsSubscribe(int isSubscribe) {
        this.isSubscribe = isSubscribe;
    }
}
