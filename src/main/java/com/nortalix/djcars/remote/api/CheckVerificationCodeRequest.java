/*
 * Builds the "/api/user.checkVerificationCode" request that sends a mobile number and the code
 * received on it. The param is created in the constructor and returned, cast back, by
 * getCheckVerificationCodeParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;

/**
 * 功能:验证验证码的合法性
 */
public class CheckVerificationCodeRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.checkVerificationCode";

    public CheckVerificationCodeRequest() {
        super(new CheckVerificationCodeParam());
    }

    /**
     * Implements LoginParamSource directly instead of extending LoginParams, as
     * GetUserBindInfoParam also does, so it carries only these two fields and inherits nothing
     * from LoginParams.
     */
    public static class CheckVerificationCodeParam implements LoginParamSource {

        String mobile;//验证码发送的手机
        String verificationCode;//验证码

        public String getVerificationCode() {
            return verificationCode;
        }

        public void setVerificationCode(String verificationCode) {
            this.verificationCode = verificationCode;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return CheckVerificationCodeRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getCheckVerificationCodeParam();
    }

    public CheckVerificationCodeParam getCheckVerificationCodeParam() {
        return (CheckVerificationCodeParam) param;
    }

}
