/*
 * Request to mActivity.updateVideoState with no declared result type. Callers set activityId and
 * videoState on the UpdateVideoStateParam made by the constructor, reached through getTypedParam,
 * and getParam returns that same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.params.LoginParamSource;

/**
 * 修改观看视频的状态信息
 */
public class UpdateVideoStateApi extends ApiRequest {

    public static final String API_PATH = "/api/mActivity.updateVideoState";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UpdateVideoStateApi() {
        super(new UpdateVideoStateParam());
    }

    public UpdateVideoStateParam getTypedParam(){
        // The cast holds because the constructor passed an UpdateVideoStateParam to super.
        return (UpdateVideoStateParam)param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UpdateVideoStateApi.class.getSimpleName();
    }

    public static class UpdateVideoStateParam extends LoginParams{
        int activityId;
        /**
         * videoState is a plain int code whose values are not defined in this class; it is 0 when
         * unset.
         */
        int videoState;

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public int getVideoState() {
            return videoState;
        }

        public void setVideoState(int videoState) {
            this.videoState = videoState;
        }
    }
}
