/*
 * Builds the request for an overtime reply to a question. The nested holder carries the question
 * id, the asker's id, a question-answer id and the reply text. All are set through getTypedParam()
 * before use.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class OvertimeReplyRequest extends ApiRequest {


    public static final String API_PATH = "/api/cheWen.overtimeReply";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public OvertimeReplyRequest() {
        super(new OvertimeReplyParam());
    }

    public OvertimeReplyParam getTypedParam() {
        // Casts the inherited param field and throws ClassCastException if it holds another type.
        return (OvertimeReplyParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return OvertimeReplyRequest.class.getSimpleName();
    }

    public static class OvertimeReplyParam extends LoginParams {

        /**
         * questionId and qaId are separate fields that nothing here links, so the caller must set
         * each one itself.
         */
        private long questionId;
        private long questionerId;
        private long qaId;
        /**
         * Stays null unless setContent is called; no trimming or length check is done here.
         */
        private String content;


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

        public long getQaId() {
            return qaId;
        }

        public void setQaId(long qaId) {
            this.qaId = qaId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

}
