/*
 * One row of a fans list: the fan's uid, nickname and avatar, their fan and post counts, a new-fan
 * marker, a Q&A rank, and the follow state with that fan. The yes/no markers are ints rather than
 * booleans.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 粉丝列表中的一项：用户信息、粉丝数、帖子数、新粉丝标记和关注状态（0未关注，1已关注，2互相关注）
 */
public class FanInfo {

    private long uid;
    private String nickName;
    private String avatarUrl;
    private int isKol;
    /**
     * isKol and isFamous are two separate int flags, so a fan can carry both at once.
     */
    private int isFamous;
    private int fansCount;
    private int postCount;
    private int isNew;
    /**
     * The rank is a string, so it is kept as sent rather than compared as a number.
     */
    private String qaRank;
    /**
     * Holds one of the three values listed above the class. Other numbers are not rejected here.
     */
    private int state;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getIsKol() {
        return isKol;
    }

    public void setIsKol(int isKol) {
        this.isKol = isKol;
    }

    public int getIsFamous() {
        return isFamous;
    }

    public void setIsFamous(int isFamous) {
        this.isFamous = isFamous;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public String getQaRank() {
        return qaRank;
    }

    public void setQaRank(String qaRank) {
        this.qaRank = qaRank;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
