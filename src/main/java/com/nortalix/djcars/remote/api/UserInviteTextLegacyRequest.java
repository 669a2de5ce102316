/*
 * A deprecated request that sends inviteText to API_PATH, the same path used by
 * UserInviteTextRequest. The constructor supplies a UserInviteTextLegacyParam, and getTypedParam()
 * casts it back; most sibling requests name this method typedParam(). getParam() returns the same
 * object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

@Deprecated
public class UserInviteTextLegacyRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.updateInviteText";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UserInviteTextLegacyRequest() {
        super(new UserInviteTextLegacyParam());
    }

    public UserInviteTextLegacyParam getTypedParam() {
        return (UserInviteTextLegacyParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UserInviteTextLegacyRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class UserInviteTextLegacyParam extends LoginParams {
        /**
         * Here the field itself is called inviteText, whereas UserInviteTextRequest keeps the text
         * in introduction and renames it to inviteText through JSONField.
         */
        String inviteText;

        public String getInviteText() {
            return inviteText;
        }

        public void setInviteText(String inviteText) {
            this.inviteText = inviteText;
        }
    }
}
