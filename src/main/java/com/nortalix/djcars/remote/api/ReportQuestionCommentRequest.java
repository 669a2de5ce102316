/*
 * Builds the request for reporting a question or one of its comments. The nested holder carries
 * the question id, the asker's id, the comment id, an int reason and an int type. The type value
 * tells the endpoint which kind of report is meant.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class ReportQuestionCommentRequest extends ApiRequest {


    public static final String API_PATH = "/api/cheWen.reportQuestionComment";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public ReportQuestionCommentRequest() {
        super(new ReportQuestionCommentParam());
    }

    public ReportQuestionCommentParam getTypedParam() {
        // Casts the inherited param field and throws ClassCastException if it holds another type.
        return (ReportQuestionCommentParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return ReportQuestionCommentRequest.class.getSimpleName();
    }

    public static class ReportQuestionCommentParam extends LoginParams {
        private long questionId; // long	问答ID

        private long questionerId; // long	提问人UID

        /**
         * When type marks the report as being about the question itself, commentId may be left at
         * its default of 0; nothing here requires it.
         */
        private long commentId; // long	评论id

        private int reportReason; // 	int	举报原因:诽谤(名誉损失、造谣、中伤、侮辱)、虚假信息、垃圾广告、不当言论(不良引导 / 引战 / 不友善)

        /**
         * The value is not validated here, and it defaults to 0 if setType is never called.
         */
        private int type; // 	int	1：自己提问举报  2评论举报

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

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public int getReportReason() {
            return reportReason;
        }

        public void setReportReason(int reportReason) {
            this.reportReason = reportReason;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
