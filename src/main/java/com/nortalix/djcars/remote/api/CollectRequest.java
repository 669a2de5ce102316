/*
 * Builds the request that collects a question-and-answer item, named by question id, questioner id
 * and type id in a CollectRequestParam. The constructor stores a fresh param object, which callers
 * fill through getTypedParam before the request goes out. getParam returns the same object typed
 * as a LoginParamSource. All three fields are primitives, so any field that is not set stays 0.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 功能：收藏问答
 */
public class CollectRequest extends ApiRequest<Object> {

    public static final String API_PATH = "/api/cheWen.collect";

    public CollectRequest() {
        super(new CollectRequestParam());
    }

    public static class CollectRequestParam extends LoginParams {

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
        return CollectRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public CollectRequestParam getTypedParam() {
        // The cast holds because the constructor passed a CollectRequestParam to the superclass.
        return (CollectRequestParam) param;
    }
}
