/*
 * Fetches an ImageListResult from question.getImageList, the question-side counterpart of
 * PostImageListRequest, keyed by qaId, commentId and qaUserId. Callers set these through
 * getQuestionImageParam, and getParam returns the same object to the base class.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.ImageListResult;

public class QuestionImageListRequest extends ApiRequest<ImageListResult>{

    public static final String API_PATH = "/api/question.getImageList";

    public QuestionImageListRequest() {
        super(new QuestionImageListParam());
    }

    public static class QuestionImageListParam extends LoginParams {
        /**
         * All three ids are longs that default to 0 until their setters run.
         */
        long qaId;
        long commentId;
        long qaUserId;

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
    }

    @Override
    public LoginParamSource getParam() {
        return getQuestionImageParam();
    }

    public QuestionImageListParam getQuestionImageParam(){
        // Casts the inherited param field; a ClassCastException follows if it holds any other
        // type.
        return (QuestionImageListParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return QuestionImageListRequest.class.getSimpleName();
    }

}
