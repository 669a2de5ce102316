/*
 * Builds the request for rejecting a reply. The nested holder carries the question-answer id, the
 * answerer's id, an int reason code and optional free text for the other-reason case.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class RejectReplyRequest extends ApiRequest {


    public static final String API_PATH = "/api/cheWen.reject";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public RejectReplyRequest() {
        super(new RejectReplyParam());
    }

    public RejectReplyParam getTypedParam() {
        // Casts the inherited param field and throws ClassCastException if it holds another type.
        return (RejectReplyParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return RejectReplyRequest.class.getSimpleName();
    }

    public static class RejectReplyParam extends LoginParams {
        private long qaId; // long	问答ID
        private long answererId; //long	接单人UID
        /**
         * Any int is stored; this class does not enforce the listed codes.
         */
        private int rejectReason; //int	拒绝原因：1 取消提问 2 其他
        /**
         * setOtherReasonContent stores text of any length; nothing here checks or trims it.
         */
        private String otherReasonContent; // String	其他原因填写内容，最多5个字

        public String getOtherReasonContent() {
            return otherReasonContent;
        }

        public void setOtherReasonContent(String otherReasonContent) {
            this.otherReasonContent = otherReasonContent;
        }

        public long getQaId() {
            return qaId;
        }

        public void setQaId(long qaId) {
            this.qaId = qaId;
        }

        public long getAnswererId() {
            return answererId;
        }

        public void setAnswererId(long answererId) {
            this.answererId = answererId;
        }

        public int getRejectReason() {
            return rejectReason;
        }

        public void setRejectReason(int rejectReason) {
            this.rejectReason = rejectReason;
        }
    }

}
