/*
 * Builds the "/api/user.collectQuestion" request, carrying a question id and a qaUserId in a
 * CollectQuestionParam that the constructor creates and getCollectQuestionParam casts back from
 * the inherited param field.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 功能：收藏问题
 */
public class CollectQuestionRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.collectQuestion";

    public CollectQuestionRequest() {
        super(new CollectQuestionParam());
    }

    public static class CollectQuestionParam extends LoginParams {

        /**
         * Both ids are primitive longs, 0 until set; getParam returns this same param object, so
         * fields set through getCollectQuestionParam are seen through getParam.
         */
        long qaUserId;
        long questionId;

        public long getQaUserId() {
            return qaUserId;
        }

        public void setQaUserId(long qaUserId) {
            this.qaUserId = qaUserId;
        }

        public long getQuestionId() {
            return questionId;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return CollectQuestionRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getCollectQuestionParam();
    }

    public CollectQuestionParam getCollectQuestionParam() {
        return (CollectQuestionParam) param;
    }

}
