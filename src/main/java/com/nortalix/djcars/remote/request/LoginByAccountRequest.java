/*
 * Login request that sends an account name and an SMS code to the loginByCode path and parses the
 * reply into a UserInfo. The constructor stores an empty LoginByAccountParam, and callers fill its
 * two fields through getParams before the request goes out.
 */
package com.nortalix.djcars.remote.request;

import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;

/**
 * 功能：手机号加短信验证码登录，返回登录用户
 */
public class LoginByAccountRequest extends ApiRequest<UserInfo> {

    public static final String API_PATH = "/api/user.loginByCode";

    public LoginByAccountRequest() {
        super(new LoginByAccountParam());
    }

    public static class LoginByAccountParam implements LoginParamSource {

        String accountName;
        String verificationCode;

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getVerificationCode() {
            return verificationCode;
        }

        public void setVerificationCode(String verificationCode) {
            this.verificationCode = verificationCode;
        }
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return LoginByAccountRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public LoginByAccountParam getParams() {
        // The cast holds as long as param is still the LoginByAccountParam that the constructor
        // passed to super.
        return (LoginByAccountParam) param;
    }
}
