/*
 * Builds the question report request, with a type field that selects what is being reported. It
 * carries the question id, the asker's id and an int reason.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class ReportQuestionRequest extends ApiRequest {


    /**
     * This path is the same string as in ReportQuestionWithoutTypeRequest; the two classes differ
     * only in whether the parameters include a type.
     */
    public static final String API_PATH = "/api/cheWen.reportQuestion";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public ReportQuestionRequest() {
        super(new ReportQuestionParam());
    }

    public ReportQuestionParam getTypedParam() {
        // Casts the inherited param field and throws ClassCastException if it is not a
        // ReportQuestionParam.
        return (ReportQuestionParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return ReportQuestionRequest.class.getSimpleName();
    }

    public static class ReportQuestionParam extends LoginParams {
        /**
         * Defaults to 0 until set, and any int is accepted here.
         */
        private int type; // 	int	1：自己提问举报2：后援团回复3：追问回复  3.4.5内容显示在评论里面

        private long questionId; // long	问答ID

        private long questionerId; // 	long	问题UID

        private int reportReason; // 	int	举报原因:诽谤(名誉损失、造谣、中伤、侮辱)、虚假信息、垃圾广告、不当言论(不良引导 / 引战 / 不友善)

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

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
