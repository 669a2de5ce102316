/*
 * Request for the unfollow-user endpoint with no declared response type. The constructor supplies
 * an UnfollowUserParams with one long field, ouid, which callers set through getParams.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UnfollowUserApi extends ApiRequest {

    public static final String apiPath = "/api/user.unfollowUser";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public UnfollowUserApi() {
        super(new UnfollowUserParams());
    }

    public UnfollowUserParams getParams() {
        // The cast depends on param still being the object given to super.
        return (UnfollowUserParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UnfollowUserApi.class.getSimpleName();
    }

    public static class UnfollowUserParams extends LoginParams {


        /**
         * Holds the id passed to setOuid, or 0 if it was never set.
         */
        long ouid;

        public long getOuid() {
            return ouid;
        }

        public void setOuid(long ouid) {
            this.ouid = ouid;
        }
    }

}
