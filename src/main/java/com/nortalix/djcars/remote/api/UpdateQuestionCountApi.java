/*
 * Request to user.updateQuestionCount with no declared result type. Its UpdateQuestionCountParam
 * holds a single questionCount set through getTypedParam, and getParam returns that same param
 * object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.params.LoginParamSource;

/**
 * 修改可以提问的次数
 */
public class UpdateQuestionCountApi extends ApiRequest {
    public static final String API_PATH = "/api/user.updateQuestionCount";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UpdateQuestionCountApi() {
        super(new UpdateQuestionCountParam());
    }

    public UpdateQuestionCountParam getTypedParam(){
        // The cast holds because the constructor passed an UpdateQuestionCountParam to super.
        return (UpdateQuestionCountParam)param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UpdateQuestionCountApi.class.getSimpleName();
    }

    public static class UpdateQuestionCountParam extends LoginParams{
        /**
         * Defaults to 0 if never set, and the setter accepts any int, negatives included.
         */
        int questionCount;

        public int getQuestionCount() {
            return questionCount;
        }

        public void setQuestionCount(int questionCount) {
            this.questionCount = questionCount;
        }
    }
}
