/*
 * Sends an account name and password to "/api/user.login" and types the reply as UserInfo. Its
 * params implement LoginParamSource directly instead of extending LoginParams, so they carry only
 * these two fields and none of the LoginParams ones. getRequest casts the inherited param field
 * back so the fields can be set, and getParam returns it.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;

public class LoginApi extends ApiRequest<UserInfo>{

    public LoginApi() {
        super(new AccountLoginParams());
    }

    public AccountLoginParams getRequest(){
        return (AccountLoginParams)param;
    }

    @Override
    public LoginParamSource getParam() {
        return getRequest();
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return LoginApi.class.getSimpleName();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/user.login";

    /**
     * Both strings are null until set, and the password is held as plain text in this object.
     */
    public static class AccountLoginParams implements LoginParamSource {

        /**
         * 用户的账号 ID
         */
        String accountName;

        /**
         * 密码
         */
        String password;

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
