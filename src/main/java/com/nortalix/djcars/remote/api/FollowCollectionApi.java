/*
 * Describes the call to /api/user.followCollection. The class extends the raw ApiRequest, so no
 * reply type is bound here. The constructor installs a FollowCollectionParam, which a caller fills
 * through getRequest() and which getParam() returns.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 关注某个收藏
 */
public class FollowCollectionApi extends ApiRequest {

    public static final String apiPath = "/api/user.followCollection";

    public FollowCollectionApi() {
        super(new FollowCollectionParam());
    }

    public FollowCollectionParam getRequest() {
        // The cast is valid because the constructor stored a FollowCollectionParam.
        return (FollowCollectionParam) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() { return FollowCollectionApi.class.getSimpleName(); }

    @Override
    public LoginParamSource getParam() {
        return getRequest();
    }

    public static class FollowCollectionParam extends LoginParams {
        /**
         * Stays 0 until setCollectId is called.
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
