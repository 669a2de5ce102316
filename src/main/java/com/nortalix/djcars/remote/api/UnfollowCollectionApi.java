/*
 * Request for the unfollow-collection endpoint with no declared response type. Its accessor is
 * named getRequest, but it returns the params object, and callers set collectId on it.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UnfollowCollectionApi extends ApiRequest {
    public static final String apiPath = "/api/user.unfollowCollection";

    @Override
    public LoginParamSource getParam() {
        return getRequest();
    }

    public UnfollowCollectionApi() {
        super(new UnfollowCollectionParams());
    }

    public UnfollowCollectionParams getRequest() {
        // The cast holds because the constructor passed an UnfollowCollectionParams to super.
        return (UnfollowCollectionParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UnfollowCollectionApi.class.getSimpleName();
    }

    public static class UnfollowCollectionParams extends LoginParams {

        /**
         * A long id, 0 until setCollectId is called.
         */
        private long collectId;

        public long getCollectId() {
            return collectId;
        }

        public void setCollectId(long collectId) {
            this.collectId = collectId;
        }
    }

}
