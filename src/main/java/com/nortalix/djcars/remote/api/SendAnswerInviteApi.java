/*
 * Request for the send-answer-invite endpoint, whose reply decodes as InviteResult. The
 * constructor supplies a SendAnswerInviteParams, and getParam returns it through getParams so
 * callers can fill the question id, the question creator's id and the invitee's id.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.InviteResult;

public class SendAnswerInviteApi extends ApiRequest<InviteResult> {
    public static final String apiPath = "/api/cheWen.sendAnswerInvite";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public SendAnswerInviteApi() {
        super(new SendAnswerInviteParams());
    }

    public SendAnswerInviteParams getParams() {
        // Casts the inherited param back to SendAnswerInviteParams; the cast holds because the
        // constructor passed that type to super.
        return (SendAnswerInviteParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return SendAnswerInviteApi.class.getSimpleName();
    }

    public static class SendAnswerInviteParams extends LoginParams {
        /**
         * All three ids are primitive longs, so any the caller leaves unset stays 0 rather than
         * null.
         */
        private long questionId;
        /**  问题创建人id */
        private long questionerId;
        /**  被邀请人id */
        private long kolId;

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

        public long getKolId() {
            return kolId;
        }

        public void setKolId(long kolId) {
            this.kolId = kolId;
        }
    }

}
