/*
 * Builds the request that removes a question-and-answer item from the user's collection. Its param
 * mirrors CollectRequest field for field, so callers can fill it with the same question id,
 * questioner id and type id they used when collecting. The constructor installs an
 * UncollectRequestParam. getTypedParam and getParam both return that object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 功能：取消收藏问答
 */
public class UncollectRequest extends ApiRequest<Object> {

    public static final String API_PATH = "/api/cheWen.unCollect";

    public UncollectRequest() {
        super(new UncollectRequestParam());
    }

    public static class UncollectRequestParam extends LoginParams {

        long questionId;
        long questionerId;
        int typeId;

        public long getQuestionId() {
            return questionId;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public long getQuestionerId() {
            return questionerId;
        }

        public void setQuestionerId(long questionerId) {
            this.questionerId = questionerId;
        }

        public int getTypeId() {
            return typeId;
        }

        public void setTypeId(int typeId) {
            this.typeId = typeId;
        }
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UncollectRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UncollectRequestParam getTypedParam() {
        // The cast succeeds because param holds the object created in the constructor.
        return (UncollectRequestParam) param;
    }
}
