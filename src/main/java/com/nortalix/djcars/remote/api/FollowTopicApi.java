/*
 * Describes the call to /api/user.followTopic, extending the raw ApiRequest, so no reply type is
 * declared. The constructor installs a FollowTopicParam, and a caller sets topicId on it through
 * getRequest(). getParam() hands that same object to the base class.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 *
 * 关注某个话题
 */
public class FollowTopicApi extends ApiRequest {

    public static final String apiPath = "/api/user.followTopic";

    public FollowTopicApi() {
        super(new FollowTopicParam());
    }

    public FollowTopicParam getRequest() {
        // The cast holds because the constructor stored a FollowTopicParam.
        return (FollowTopicParam) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() { return FollowTopicApi.class.getSimpleName(); }

    @Override
    public LoginParamSource getParam() {
        return getRequest();
    }

    public static class FollowTopicParam extends LoginParams {
        /**
         * Stays 0 until setTopicId is called.
         */
        private long topicId;

        public long getTopicId() {
            return topicId;
        }

        public void setTopicId(long topicId) {
            this.topicId = topicId;
        }
    }
}
