/*
 * Requests pages of replies to one question from "/api/cheWen.getQuestionReplyList". The class
 * extends PagedApiRequest with a PagedList of QaAnswer as the reply type. The params object from
 * the constructor carries the question ID, the asker ID and an offset; they are read and set
 * through getRequest and exposed as a LoginParamSource through getParam.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.QaAnswer;

public class GetQuestionReplyListApi extends PagedApiRequest<PagedList<QaAnswer>> {

    public GetQuestionReplyListApi() {
        super(new GetQuestionReplyListParams());
    }

    public GetQuestionReplyListParams getRequest() {
        return (GetQuestionReplyListParams) param;
    }

    @Override
    public LoginParamSource getParam() {
        return getRequest();
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return GetQuestionReplyListApi.class.getSimpleName();
    }

    /**
     * Returns a TypeReference that holds the full PagedList<QaAnswer> type, which fastjson needs
     * because type arguments are erased at run time. It is a single static instance, so every call
     * gets the same object.
     */
    @Override
    protected TypeReference getSubPojoType() {
        return resultType;
    }

    /**
     * 数据类型
     */
    private static final TypeReference<PagedList<QaAnswer>> resultType = new TypeReference<PagedList<QaAnswer>>() {
    };

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/cheWen.getQuestionReplyList";

    /**
     * On a fresh instance the offset and both IDs are 0 until their setters are called.
     */
    public static class GetQuestionReplyListParams extends LoginParams {

        /**
         * 问题 Id
         */
        private long questionId;

        /**
         * 提问人 Id
         */
        private long questionerId;

        /**
         * 起始偏移
         */
        private long offset;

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

        public long getOffset() {
            return offset;
        }

        public void setOffset(long offset) {
            this.offset = offset;
        }
    }
}
