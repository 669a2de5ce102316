/*
 * Bean holding an int flag and a nickname string through plain accessors; the int reads 0 and the
 * nickname null until set.
 */
package com.nortalix.djcars.remote.pojo;

public class LoginInfo {
    private int isOnlyLogin;
    private String nickName;

    public int getIsOnlyLogin() {
        return isOnlyLogin;
    }

    public void setIsOnlyLogin(int isOnlyLogin) {
        this.isOnlyLogin = isOnlyLogin;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
