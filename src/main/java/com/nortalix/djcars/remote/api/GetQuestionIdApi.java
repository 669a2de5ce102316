/*
 * Looks up a question ID from a Q&A ID and an answerer ID by calling "/api/cheWen.getQuestionId",
 * and types the reply as QuestionIdResult. The constructor creates a GetQuestionIdParams.
 * getRequest returns it typed so both IDs can be set, and getParam returns the same instance to
 * the ApiRequest base.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.QuestionIdResult;

public class GetQuestionIdApi extends ApiRequest<QuestionIdResult> {

    public GetQuestionIdApi() {
        super(new GetQuestionIdParams());
    }

    public GetQuestionIdParams getRequest() {
        return (GetQuestionIdParams) param;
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
        return GetQuestionIdApi.class.getSimpleName();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/cheWen.getQuestionId";

    /**
     * Both IDs are primitive longs that stay 0 when not set; nothing here rejects a zero value.
     */
    public static class GetQuestionIdParams extends LoginParams {
        /**
         * 问答 Id
         */
        long qaId;

        /**
         * 车问回答者 Id
         */
        long answererId;

        public long getQaId() {
            return qaId;
        }

        public void setQaId(long qaId) {
            this.qaId = qaId;
        }

        public long getAnswererId() {
            return answererId;
        }

        public void setAnswererId(long answererId) {
            this.answererId = answererId;
        }
    }
}
