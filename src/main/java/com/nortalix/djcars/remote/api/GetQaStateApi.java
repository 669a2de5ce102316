/*
 * Asks "/api/question.getQaState" for an AskStatus about the asker ID set on a GetQaStateParams.
 * The constructor supplies that params object, and getRequest casts the inherited param field back
 * to it.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.AskStatus;

public class GetQaStateApi extends ApiRequest<AskStatus> {
    public GetQaStateApi() {
        super(new GetQaStateParams());
    }

    public GetQaStateParams getRequest() {
        return (GetQaStateParams) param;
    }

    /**
     * A covariant override that narrows the inherited return type to GetQaStateParams, so callers
     * of getParam can set qaUserId without a cast.
     */
    @Override
    public GetQaStateParams getParam() {
        return getRequest();
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return GetQaStateApi.class.getSimpleName();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/question.getQaState";

    public static class GetQaStateParams extends LoginParams {

        /**
         * 问答提问人 Id
         */
        long qaUserId;

        public long getQaUserId() {
            return qaUserId;
        }

        public void setQaUserId(long qaUserId) {
            this.qaUserId = qaUserId;
        }
    }
}
