/*
 * Holds the verification code string that comes back after a send-code request, stored and
 * returned as is.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 发送短信验证码的结果
 */
public class SendCodeResponse {

    private String verificationCode;

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
