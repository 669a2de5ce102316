/*
 * Sends an invite text to API_PATH. The constructor hands a UserInviteTextParam to ApiRequest, and
 * callers set the text through getTypedParam().setIntroduction. getParam() returns that same
 * object.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UserInviteTextRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.updateInviteText";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UserInviteTextRequest() {
        super(new UserInviteTextParam());
    }

    public UserInviteTextParam getTypedParam() {
        return (UserInviteTextParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UserInviteTextRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class UserInviteTextParam extends LoginParams {
        /**
         * The Java name is introduction, but fastjson writes and reads it under the key
         * inviteText, matching the deprecated legacy request that uses the same path. Renaming the
         * field leaves the wire key unchanged.
         */
        @JSONField(name = "inviteText")
        String introduction;

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }
}
