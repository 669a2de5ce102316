/*
 * Builds the "/api/user.verifyPassword" request carrying a password and phone number in a
 * VerifyPasswordParam created by the constructor. getParam delegates to typedParam, which casts
 * the inherited param field back to that type.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class VerifyPasswordRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.verifyPassword";

    public VerifyPasswordRequest() {
        super(new VerifyPasswordParam());
    }

    public static class VerifyPasswordParam extends LoginParams {

        /**
         * Both are plain strings kept exactly as given; no hashing or encoding happens here, and
         * they stay null until set.
         */
        private String password;
        private String phone;

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return VerifyPasswordRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public VerifyPasswordParam typedParam() {
        return (VerifyPasswordParam) param;
    }

}
