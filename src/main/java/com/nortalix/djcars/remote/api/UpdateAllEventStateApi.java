/*
 * Request for the update-all-event-state endpoint under the circle path, with no declared response
 * type. Its params pair a long circleId with an int state. The caller fills both through getParams
 * on the object created in the constructor.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UpdateAllEventStateApi extends ApiRequest {
    public static final String apiPath = "/api/circle.updateAllEventState";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public UpdateAllEventStateApi() {
        super(new UpdateAllEventStateParams());
    }

    public UpdateAllEventStateParams getParams() {
        // Valid because the constructor passed an UpdateAllEventStateParams to super.
        return (UpdateAllEventStateParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UpdateAllEventStateApi.class.getSimpleName();
    }

    public static class UpdateAllEventStateParams extends LoginParams {

        long circleId;
        /**
         * No allowed states are listed in this code; any int is stored, and it is 0 by default.
         */
        int state;

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

}
