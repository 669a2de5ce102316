/*
 * Updates a question's occupy state at API_PATH, with ApiRequest typed to OccupyQaResponse. The
 * constructor supplies a QuestionOccupyStateParam, and getParam() narrows its return type to that
 * class. Callers therefore get the qaUserId and isOccupy setters from either getParam() or
 * typedParam() without a cast.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.OccupyQaResponse;

public class QuestionOccupyStateRequest extends ApiRequest<OccupyQaResponse> {

    public static final String API_PATH = "/api/question.updateOccupyState";

    @Override
    public QuestionOccupyStateParam getParam() {
        return typedParam();
    }

    public QuestionOccupyStateRequest() {
        super(new QuestionOccupyStateParam());
    }

    /**
     * Returns the same object that getParam() returns.
     */
    public QuestionOccupyStateParam typedParam() {
        return (QuestionOccupyStateParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return QuestionOccupyStateRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class QuestionOccupyStateParam extends LoginParams {
        long qaUserId;
        /**
         * An int rather than a boolean, 0 by default, with no range check in the setter.
         */
        int isOccupy;

        public long getQaUserId() {
            return qaUserId;
        }

        public void setQaUserId(long qaUserId) {
            this.qaUserId = qaUserId;
        }

        public int getIsOccupy() {
            return isOccupy;
        }

        public void setIsOccupy(int isOccupy) {
            this.isOccupy = isOccupy;
        }
    }
}
