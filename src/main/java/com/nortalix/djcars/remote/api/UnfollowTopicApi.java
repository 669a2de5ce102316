/*
 * Request for the unfollow-topic endpoint with no declared response type. The constructor supplies
 * an UnfollowTopicParams, and callers set its topicId through getParams.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UnfollowTopicApi extends ApiRequest {

    public static final String apiPath = "/api/user.unfollowTopic";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public UnfollowTopicApi() {
        super(new UnfollowTopicParams());
    }

    public UnfollowTopicParams getParams() {
        // Casts param back; this is valid because the constructor passed an UnfollowTopicParams.
        return (UnfollowTopicParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UnfollowTopicApi.class.getSimpleName();
    }

    public static class UnfollowTopicParams extends LoginParams {
        /**
         * A long id that defaults to 0. It has the same shape as the uncollect-topic params but is
         * a separate class.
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
