/*
 * Sends a question report to the same endpoint as ReportQuestionRequest, but with no type field.
 * The parameters carry only the question id, the asker's id and an int reason.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class ReportQuestionWithoutTypeRequest extends ApiRequest {


    /**
     * The path matches ReportQuestionRequest, so only the set of parameters tells the two calls
     * apart.
     */
    public static final String API_PATH = "/api/cheWen.reportQuestion";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public ReportQuestionWithoutTypeRequest() {
        super(new ReportQuestionWithoutTypeParam());
    }

    public ReportQuestionWithoutTypeParam getTypedParam() {
        // Casts the inherited param field and throws ClassCastException if it holds another type.
        return (ReportQuestionWithoutTypeParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return ReportQuestionWithoutTypeRequest.class.getSimpleName();
    }

    public static class ReportQuestionWithoutTypeParam extends LoginParams {

        private long questionId; // long	问答ID
        private long questionerId; // 	long	问题UID
        /**
         * Stored as a plain int with no check against the listed categories.
         */
        private int reportReason; // int	举报原因:诽谤(名誉损失、造谣、中伤、侮辱)、虚假信息、垃圾广告、不当言论(不良引导 / 引战 / 不友善)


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

        public int getReportReason() {
            return reportReason;
        }

        public void setReportReason(int reportReason) {
            this.reportReason = reportReason;
        }
    }

}
