/*
 * Request for the update-share-count endpoint, typed with Object as its response so no specific
 * reply shape is assumed. Its params carry the question id, questioner id, answerer id and qaId as
 * longs, plus a sharePlace string. The caller sets all of them through getParams on the object the
 * constructor supplies.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UpdateShareCountApi extends ApiRequest<Object> {
    public static final String apiPath = "/api/cheWen.updateShareCount";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public UpdateShareCountApi() {
        super(new UpdateShareCountParams());
    }

    public UpdateShareCountParams getParams() {
        // The cast holds while param is still the UpdateShareCountParams passed to super.
        return (UpdateShareCountParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UpdateShareCountApi.class.getSimpleName();
    }

    public static class UpdateShareCountParams extends LoginParams {
        /**
         * Any of the four long ids the caller leaves unset defaults to 0, and sharePlace defaults
         * to null.
         */
        long questionId;
        long questionerId;
        long answererId;
        long qaId;
        /**
         * Free-form text; this code defines no set of allowed places.
         */
        String sharePlace;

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

        public long getAnswererId() {
            return answererId;
        }

        public void setAnswererId(long answererId) {
            this.answererId = answererId;
        }

        public long getQaId() {
            return qaId;
        }

        public void setQaId(long qaId) {
            this.qaId = qaId;
        }

        public String getSharePlace() {
            return sharePlace;
        }

        public void setSharePlace(String sharePlace) {
            this.sharePlace = sharePlace;
        }
    }

}
