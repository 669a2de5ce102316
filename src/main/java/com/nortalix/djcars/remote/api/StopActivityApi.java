/*
 * Request for the stop-activity endpoint with no declared response type. The constructor supplies
 * a StopActivityParams, and the caller sets its activityId through getParams.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class StopActivityApi extends ApiRequest {
    public static final String apiPath = "/api/mActivity.stopActivity";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public StopActivityApi() {
        super(new StopActivityParams());
    }

    public StopActivityParams getParams() {
        // Returns the same object that getParam returns; the cast relies on the constructor having
        // passed a StopActivityParams.
        return (StopActivityParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return StopActivityApi.class.getSimpleName();
    }

    public static class StopActivityParams extends LoginParams {

        /**
         * An int, unlike the long ids used by most of the other requests; it defaults to 0 when
         * unset.
         */
        int activityId;

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }
    }
}
