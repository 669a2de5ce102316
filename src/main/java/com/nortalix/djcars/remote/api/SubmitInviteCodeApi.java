/*
 * Request that submits an invite code, whose reply decodes as SubmitInviteCodeResponse. Its params
 * class implements LoginParamSource directly instead of extending LoginParams. It therefore
 * carries its own uid and sid fields, which the caller fills along with inviteCode through
 * getParams.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.SubmitInviteCodeResponse;

public class SubmitInviteCodeApi extends ApiRequest<SubmitInviteCodeResponse> {
    public static final String apiPath = "/api/user.submitInviteCode";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public SubmitInviteCodeApi() {
        super(new SubmitInviteCodeParams());
    }

    public SubmitInviteCodeParams getParams() {
        // The cast is valid because the constructor passed a SubmitInviteCodeParams to super.
        return (SubmitInviteCodeParams) param;
    }


    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return SubmitInviteCodeApi.class.getSimpleName();
    }

    public static class SubmitInviteCodeParams implements LoginParamSource {

        /**
         * uid and sid must be set by the caller here, since nothing is inherited from LoginParams.
         * Left unset, uid stays 0 and sid stays null.
         */
        long uid;

        String sid;

        String inviteCode;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }
    }


}
