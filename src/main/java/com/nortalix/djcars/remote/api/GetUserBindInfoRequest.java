/*
 * Builds the "/api/user.getUserBindInfo" request that looks up a user's bound details by mobile
 * number, typed to return a LoginInfo.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.LoginInfo;

/**
 * 功能: 通过手机获取用户绑定的信息
 */
public class GetUserBindInfoRequest extends ApiRequest<LoginInfo> {

    public static final String API_PATH = "/api/user.getUserBindInfo";

    public GetUserBindInfoRequest() {
        super(new GetUserBindInfoParam());
    }

    /**
     * Like CheckVerificationCodeParam it implements LoginParamSource directly rather than
     * extending LoginParams, so the mobile number is its only field.
     */
    public static class GetUserBindInfoParam implements LoginParamSource {

        /**
         * Null until setMobile is called.
         */
        String mobile;//手机号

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
        return GetUserBindInfoRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getGetUserBindInfoParam();
    }

    public GetUserBindInfoParam getGetUserBindInfoParam() {
        return (GetUserBindInfoParam) param;
    }

}
