/*
 * Requests one question-and-answer entry from "/api/question.getQaInfo" and types the answer as
 * QaItem. The entry is chosen by two IDs held on a GetQaInfoParams created once in the
 * constructor. Callers fill it through getRequest, and getParam returns that same instance as a
 * LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.QaItem;

public class GetQaInfoApi extends ApiRequest<QaItem> {

    public GetQaInfoApi() {
        super(new GetQaInfoParams());
    }

    public GetQaInfoParams getRequest() {
        return (GetQaInfoParams) param;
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
        return GetQaInfoApi.class.getSimpleName();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/question.getQaInfo";

    /**
     * Neither ID is checked here; an unset one stays at the long default of 0.
     */
    public static class GetQaInfoParams extends LoginParams {

        /**
         * 问答 Id
         */
        long qaId;

        /**
         * 问答提问人 Id
         */
        long qaUserId;

        public long getQaId() {
            return qaId;
        }

        public void setQaId(long qaId) {
            this.qaId = qaId;
        }

        public long getQaUserId() {
            return qaUserId;
        }

        public void setQaUserId(long qaUserId) {
            this.qaUserId = qaUserId;
        }
    }
}
