/*
 * Wraps one signature string from the server, with a plain getter and setter.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * OSS签名结果
 */
public class SignResult {

    private String signResult;

    public String getSignResult() {
        return signResult;
    }

    public void setSignResult(String signResult) {
        this.signResult = signResult;
    }
}
