/*
 * Requests one topic's details from "/api/topic.getTopicInfo" as a TopicInfo. The accessor for the
 * typed params is named typedParam rather than getRequest. It casts the inherited param field back
 * to the GetTopicInfoParams made in the constructor, and getParam returns it.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.TopicInfo;

public class GetTopicInfoApi extends ApiRequest<TopicInfo> {

    public GetTopicInfoApi() {
        super(new GetTopicInfoParams());
    }

    public GetTopicInfoParams typedParam() {
        return (GetTopicInfoParams) param;
    }

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return GetTopicInfoApi.class.getSimpleName();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/topic.getTopicInfo";

    /**
     * topicId stays 0 if setTopicId is never called.
     */
    public static class GetTopicInfoParams extends LoginParams {

        /**
         * 主题ID
         */
        long topicId;

        public long getTopicId() {
            return topicId;
        }

        public void setTopicId(long topicId) {
            this.topicId = topicId;
        }
    }
}
