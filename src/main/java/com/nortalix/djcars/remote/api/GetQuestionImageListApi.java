/*
 * Requests the image list of one question from "/api/cheWen.getQuestionImageList" and types the
 * reply as ImageListResult. The list requests that use PagedApiRequest also supply a sub-type
 * reference, but this class extends ApiRequest directly and declares none. The
 * GetQuestionImageListParams made in the constructor is reached through getRequest for setting the
 * question and asker IDs, and through getParam as a LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.ImageListResult;

public class GetQuestionImageListApi extends ApiRequest<ImageListResult>{

    public GetQuestionImageListApi() {
        super(new GetQuestionImageListParams());
    }

    public GetQuestionImageListParams getRequest() {
        return (GetQuestionImageListParams)param;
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
        return GetQuestionImageListApi.class.getSimpleName();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/cheWen.getQuestionImageList";

    /**
     * Both fields are private longs with plain accessors; an ID that is never set stays 0.
     */
    public static class GetQuestionImageListParams extends LoginParams {

        /**
         * 问题 Id
         */
        private long questionId;

        /**
         * 问题提问人 Id
         */
        private long questionUserId;

        public long getQuestionId() {
            return questionId;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public long getQuestionUserId() {
            return questionUserId;
        }

        public void setQuestionUserId(long questionUserId) {
            this.questionUserId = questionUserId;
        }
    }
}
