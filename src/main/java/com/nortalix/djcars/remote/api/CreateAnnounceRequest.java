/*
 * Builds the /api/mActivity.createAnnounce request, sending an activity id together with
 * announcement text. A CreateAnnounceParam is made in the constructor and kept in the inherited
 * param field; getParam and getTypedParam both return it, so the text and id are set through
 * getTypedParam before the request goes out.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 说明:保存活动的公告信息的接口
 */
public class CreateAnnounceRequest extends ApiRequest {

    public static final String API_PATH = "/api/mActivity.createAnnounce";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return CreateAnnounceRequest.class.getSimpleName();
    }

    public CreateAnnounceRequest() {
        super(new CreateAnnounceRequest.CreateAnnounceParam());
    }

    public CreateAnnounceRequest.CreateAnnounceParam getTypedParam() {
        return (CreateAnnounceRequest.CreateAnnounceParam) param;
    }

    public static class CreateAnnounceParam extends LoginParams {
        int activityId;
        String content;

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public String getContent() {
            return content;
        }

        /**
         * The content is stored as given; no length, empty or null check happens here.
         */
        public void setContent(String content) {
            this.content = content;
        }
    }
}
