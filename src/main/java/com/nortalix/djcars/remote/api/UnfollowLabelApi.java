/*
 * Request for the unfollow-label endpoint with no declared response type. getParam delegates to
 * getTypedParam, which returns the UnfollowLabelParams built in the constructor so callers can set
 * its labelId.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UnfollowLabelApi extends ApiRequest {

    public static final String apiPath = "/api/user.unfollowLabel";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UnfollowLabelApi() {
        super(new UnfollowLabelParams());
    }

    public UnfollowLabelParams getTypedParam() {
        // Valid only while param still holds that UnfollowLabelParams.
        return (UnfollowLabelParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UnfollowLabelApi.class.getSimpleName();
    }

    public static class UnfollowLabelParams extends LoginParams {
        /**
         * An int rather than a long, so it cannot hold label ids beyond the int range; it is 0
         * when unset.
         */
        private int labelId;

        public int getLabelId() {
            return labelId;
        }

        public void setLabelId(int labelId) {
            this.labelId = labelId;
        }
    }

}
