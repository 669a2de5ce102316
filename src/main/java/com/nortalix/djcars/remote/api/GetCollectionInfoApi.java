/*
 * Sends a collection ID to "/api/topic.getCollectionInfo" and types the answer as CollectInfo
 * through the ApiRequest type argument. getRequest and getParam return the same params object
 * built in the constructor. The first is typed for setting collectId; the second is the
 * LoginParamSource the base asks for.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.CollectInfo;

/**
 * Fetches one CollectInfo by collectId.
 */
public class GetCollectionInfoApi extends ApiRequest<CollectInfo> {

    public GetCollectionInfoApi() {
        super(new GetCollectionInfoParams());
    }

    public GetCollectionInfoParams getRequest() {
        return (GetCollectionInfoParams) param;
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
        return GetCollectionInfoApi.class.getSimpleName();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/topic.getCollectionInfo";

    public static class GetCollectionInfoParams extends LoginParams {
        /**
         * Package-private and primitive, so it stays 0 until setCollectId is called.
         */
        long collectId;

        public long getCollectId() {
            return collectId;
        }

        public void setCollectId(long collectId) {
            this.collectId = collectId;
        }
    }
}
