/*
 * LitePal-backed row caching a recently mentioned user's display data. Only uid can be read back
 * here; every other field is written through a setter alone.
 */
package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

/**
 * A user @-mentioned lately, one row per uid, with the time of the last mention.
 */
public class RecentAtUserInfo extends DataSupport {

    /**
     * Nothing in this class enforces one row per uid. That rests on whoever saves the rows.
     */
    private long uid;
    private String nickName;
    private String avatarUrl;
    /**
     * A plain long whose unit this class does not fix, so writers and readers must agree on one.
     */
    private long lastAtTime;
    private int isKol;
    private int isFamous;
    private int postType;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setLastAtTime(long lastAtTime) {
        this.lastAtTime = lastAtTime;
    }

    public void setIsKol(int isKol) {
        this.isKol = isKol;
    }

    public void setIsFamous(int isFamous) {
        this.isFamous = isFamous;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }
}
