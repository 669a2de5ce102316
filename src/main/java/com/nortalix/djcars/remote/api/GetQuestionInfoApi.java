/*
 * Fetches the details of one question from "/api/cheWen.getQuestionInfo" as a QaInfoPojo. The
 * question is picked by the question ID and questioner ID on a GetQuestionInfoParams built in the
 * constructor. getRequest, getTypedParam and getParam all return that one instance, the first two
 * typed and the last as a LoginParamSource. A value set through any of them is therefore seen by
 * the others.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.QaInfoPojo;

public class GetQuestionInfoApi extends ApiRequest<QaInfoPojo> {

    public GetQuestionInfoApi() {
        super(new GetQuestionInfoParams());
    }

    public GetQuestionInfoParams getRequest() {
        return (GetQuestionInfoParams) param;
    }

    /**
     * A plain alias of getRequest; both return the same cast object.
     */
    public GetQuestionInfoParams getTypedParam() {
        return getRequest();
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
        return GetQuestionInfoApi.class.getSimpleName();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/cheWen.getQuestionInfo";

    /**
     * IDs that are never set keep the long default of 0.
     */
    public static class GetQuestionInfoParams extends LoginParams {

        /**
         * 车问 Id
         */
        private long questionId;

        /**
         * 车问提问者 Id
         */
        private long questionerId;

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
    }
}
