/*
 * Extra fields on a chat message that give the sender's nickname and avatar url; both are plain
 * strings and stay null until set.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 聊天消息扩展：发送者昵称和头像
 */
public class MessageExtPojo {

    private String nickname;
    private String avatarUrl;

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
}
