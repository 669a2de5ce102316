/*
 * Builds the request for reporting a comment on a question-answer entry. The nested holder carries
 * the entry id, the asker's id, the comment id and an int report reason.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class ReportQaCommentRequest extends ApiRequest {


    /**
     * This endpoint sits under the question namespace, while the question-report requests below
     * use the cheWen one.
     */
    public static final String API_PATH = "/api/question.reportQaComment";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public ReportQaCommentRequest() {
        super(new ReportQaCommentParam());
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return ReportQaCommentRequest.class.getSimpleName();
    }

    public ReportQaCommentParam getTypedParam() {
        // Casts the inherited param field and throws ClassCastException if it is not a
        // ReportQaCommentParam.
        return (ReportQaCommentParam) param;
    }

    public static class ReportQaCommentParam extends LoginParams {

        /**
         * These fields are package-private, so code in this package can set them without the
         * setters; each one defaults to 0.
         */
        long  qaId; //long	问答ID
        long  qaUserId; // 	long	提问人UID
        long  commentId; //  long	评论id
        /**
         * Stored as a plain int; the listed categories are not mapped to numbers anywhere in this
         * class.
         */
        int  reportReason; // int	举报原因:诽谤(名誉损失、造谣、中伤、侮辱)、虚假信息、垃圾广告、不当言论(不良引导 / 引战 / 不友善)

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public long getQaId() {
            return qaId;
        }

        public void setQaId(long qaId) {
            this.qaId = qaId;
        }

        public long getQaUserId() {
            return qaUserId;
        }

        public void setQaUserId(long qaUserId) {
            this.qaUserId = qaUserId;
        }

        public int getReportReason() {
            return reportReason;
        }

        public void setReportReason(int reportReason) {
            this.reportReason = reportReason;
        }
    }

}
