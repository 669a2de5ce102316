/*
 * Builds the request for refusing a question. The nested holder carries the question id and an int
 * refusal type. Callers set both through getTypedParam().
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class RefuseQuestionRequest extends ApiRequest {


    public static final String API_PATH = "/api/question.refuse";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public RefuseQuestionRequest() {
        super(new RefuseQuestionParam());
    }

    public RefuseQuestionParam getTypedParam() {
        // Casts the inherited param field and throws ClassCastException if it is not a
        // RefuseQuestionParam.
        return (RefuseQuestionParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return RefuseQuestionRequest.class.getSimpleName();
    }

    public static class RefuseQuestionParam extends LoginParams {
        long qaId;      //	提问ID
        /**
         * Any int is stored as is; nothing here checks it against the listed codes.
         */
        int refusedType; //	拒绝类型(1:图片模糊，2:车信不清，3:记录仪模糊, 5:解答细节不足，发错部位了)

        public long getQaId() {
            return qaId;
        }

        public void setQaId(long qaId) {
            this.qaId = qaId;
        }

        public int getRefusedType() {
            return refusedType;
        }

        public void setRefusedType(int refusedType) {
            this.refusedType = refusedType;
        }
    }

}
