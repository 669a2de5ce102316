/*
 * Request to user.updateQaRank that carries one string, qaRank, in an UpdateQaRankParam extending
 * LoginParams. ApiRequest is used without a type argument, so no result type is declared here.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.params.LoginParamSource;

//更新问答分组
public class UpdateQaRankApi extends ApiRequest {

    public static final String API_PATH = "/api/user.updateQaRank";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UpdateQaRankApi() {
        super(new UpdateQaRankParam());
    }

    public UpdateQaRankParam getTypedParam() {
        return (UpdateQaRankParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UpdateQaRankApi.class.getSimpleName();
    }

    public static class UpdateQaRankParam extends LoginParams {

        /**
         * Stored exactly as given by the setter, with no format check; null until set.
         */
        String qaRank;

        public String getQaRank() {
            return qaRank;
        }

        public void setQaRank(String qaRank) {
            this.qaRank = qaRank;
        }
    }
}
