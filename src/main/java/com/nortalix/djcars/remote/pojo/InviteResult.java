/*
 * The result of inviting users to answer: the invitation's id and how many people have been
 * invited, both 0 until set.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 邀请回答的结果：邀请id和已邀请人数
 */
public class InviteResult {

    private long id;
    private int inviteNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }
}
