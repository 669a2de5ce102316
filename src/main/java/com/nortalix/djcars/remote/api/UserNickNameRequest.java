/*
 * Sends a new nickname to API_PATH. The constructor supplies a UserNickNameParam, and
 * getTypedParam() casts the inherited param back so nickName can be set. getParam() returns that
 * same object as a LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UserNickNameRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.updateNickName";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UserNickNameRequest() {
        super(new UserNickNameParam());
    }

    /**
     * Named getTypedParam rather than typedParam, as in the invite text requests.
     */
    public UserNickNameParam getTypedParam() {
        return (UserNickNameParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UserNickNameRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class UserNickNameParam extends LoginParams {
        /**
         * Null until set, and the setter does no trimming or length checks.
         */
        String nickName;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
