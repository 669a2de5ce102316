/*
 * Login pair for the chat service: an account id and its password, both kept as plain strings.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 环信聊天账号
 */
public class HxAccountPojo {

    private String hxId;
    private String hxPwd;

    public String getHxId() {
        return hxId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }

    public String getHxPwd() {
        return hxPwd;
    }

    public void setHxPwd(String hxPwd) {
        this.hxPwd = hxPwd;
    }
}
