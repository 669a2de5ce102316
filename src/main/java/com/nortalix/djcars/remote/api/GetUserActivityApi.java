/*
 * Requests the activity of the user chosen by ouid from "/api/user.getUserActivity", typed as
 * UserActivity. getRequest casts the GetUserActivityParams created in the constructor back so ouid
 * can be set. getParam returns the same object as a LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.UserActivity;

public class GetUserActivityApi extends ApiRequest<UserActivity> {

    public GetUserActivityApi() {
        super(new GetUserActivityParams());
    }

    public GetUserActivityParams getRequest() {
        return (GetUserActivityParams) param;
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
        return null;
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/user.getUserActivity";

    /**
     * ouid is a primitive long, so an unset value is 0, not null.
     */
    public static class GetUserActivityParams extends LoginParams {

        /**
         * 用户ID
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
