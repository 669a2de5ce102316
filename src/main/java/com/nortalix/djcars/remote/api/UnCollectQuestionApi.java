/*
 * Request for the uncollect-question endpoint with no declared response type. Its params carry two
 * long ids, qaUserId and qaId, which the caller sets through getParams on the object created in
 * the constructor.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UnCollectQuestionApi extends ApiRequest {
    public static final String apiPath = "/api/user.unCollectQuestion";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public UnCollectQuestionApi() {
        super(new UnCollectQuestionParams());
    }

    public UnCollectQuestionParams getParams() {
        // Casts the inherited param back; this is valid because the constructor passed an
        // UnCollectQuestionParams.
        return (UnCollectQuestionParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UnCollectQuestionApi.class.getSimpleName();
    }

    public static class UnCollectQuestionParams extends LoginParams {

        /**
         * Both are longs that stay 0 until set.
         */
        long qaUserId;
        long qaId;

        public long getQaUserId() {
            return qaUserId;
        }

        public void setQaUserId(long qaUserId) {
            this.qaUserId = qaUserId;
        }

        public long getQaId() {
            return qaId;
        }

        public void setQaId(long qaId) {
            this.qaId = qaId;
        }
    }

}
