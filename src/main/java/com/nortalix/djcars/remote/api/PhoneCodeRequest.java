/*
 * Builds the request that asks the server to send an SMS verification code to a mobile number,
 * with type choosing the purpose listed above the class. Its response type is SendCodeResponse,
 * while the other requests here use Object. getTypedParam, getRequest and getParams all return the
 * one PhoneCodeParam made in the constructor, so fields set through any of them land in the same
 * request.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.SendCodeResponse;

/**
 * 功能：发送短信验证码（type：1注册，2绑定手机，3重置密码，4更换绑定手机，5账号登录）
 */
public class PhoneCodeRequest extends ApiRequest<SendCodeResponse> {

    public static final String API_PATH = "/api/user.sendVerificationCode";

    public PhoneCodeRequest() {
        super(new PhoneCodeParam());
    }

    public static class PhoneCodeParam implements LoginParamSource {

        String mobile;
        /**
         * Defaults to 0, which is not one of the purposes listed above the class.
         */
        int type;

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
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
        return PhoneCodeRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public PhoneCodeParam getTypedParam() {
        return (PhoneCodeParam) param;
    }

    public PhoneCodeParam getRequest() {
        return getTypedParam();
    }

    public PhoneCodeParam getParams() {
        return getTypedParam();
    }
}
