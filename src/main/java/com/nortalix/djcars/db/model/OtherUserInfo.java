package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

/**
 * Another user's name and avatar as last seen in chat or lists, one row per uid.
 */
public class OtherUserInfo extends DataSupport {

    private long uid;
    private String nickname;
    private String avatarUrl;
    private int isKol;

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
}
