/*
 * Request for the uncollect-topic endpoint with no declared response type. Its accessor is named
 * typedParam rather than getParams, and getParam delegates to it. Callers set topicId on the
 * object it returns.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UncollectTopicApi extends ApiRequest {

    public static final String apiPath = "/api/user.uncollectTopic";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public UncollectTopicApi() {
        super(new UncollectTopicParams());
    }

    public UncollectTopicParams typedParam() {
        // Returns the UncollectTopicParams from the constructor; the cast depends on param still
        // holding that object.
        return (UncollectTopicParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UncollectTopicApi.class.getSimpleName();
    }

    public static class UncollectTopicParams extends LoginParams {
        /**
         * A long that defaults to 0 until setTopicId is called.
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
