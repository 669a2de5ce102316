/*
 * Builds the request that binds a phone number to the account once its verification code is
 * checked, with an optional password set at the same time. Mobile, code, password and a type
 * travel in a BindPhoneParam. The constructor hands a fresh param object to ApiRequest. Callers
 * fill it through getTypedParam or getParams, and getParam exposes the same object as a
 * LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 功能：绑定手机（验证码校验后写入手机号，可同时设置密码）
 */
public class BindPhoneRequest extends ApiRequest<Object> {

    public static final String API_PATH = "/api/user.bindPhone";

    public BindPhoneRequest() {
        // Passing the concrete BindPhoneParam here is what lets getTypedParam cast param back to
        // that type without failing.
        super(new BindPhoneParam());
    }

    public static class BindPhoneParam extends LoginParams {

        String mobile;
        String verificationCode;
        String password;
        int type;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getVerificationCode() {
            return verificationCode;
        }

        public void setVerificationCode(String verificationCode) {
            this.verificationCode = verificationCode;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return BindPhoneRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public BindPhoneParam getTypedParam() {
        return (BindPhoneParam) param;
    }

    /**
     * This is an alias of getTypedParam, so both return the same object and a setter called
     * through either one changes the request.
     */
    public BindPhoneParam getParams() {
        return getTypedParam();
    }
}
