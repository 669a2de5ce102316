/*
 * Request for the update-avatar endpoint with no declared response type. The avatar is named by a
 * long avatarId on the UpdateAvatarParams the constructor supplies, and the caller sets it through
 * getParams.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UpdateAvatarApi extends ApiRequest {
    public static final String apiPath = "/api/user.updateAvatar";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public UpdateAvatarApi() {
        super(new UpdateAvatarParams());
    }

    public UpdateAvatarParams getParams() {
        // The cast is valid because the constructor passed an UpdateAvatarParams.
        return (UpdateAvatarParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UpdateAvatarApi.class.getSimpleName();
    }

    public static class UpdateAvatarParams extends LoginParams {

        /**
         * Stays 0 until setAvatarId is called.
         */
        long avatarId;

        public long getAvatarId() {
            return avatarId;
        }

        public void setAvatarId(long avatarId) {
            this.avatarId = avatarId;
        }
    }

}
