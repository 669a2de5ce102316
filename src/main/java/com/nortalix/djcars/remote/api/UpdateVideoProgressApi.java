/*
 * Request to mActivity.updateVideoProgress with no declared result type. The constructor creates
 * an UpdateVideoProgressParam whose activityId and progress callers set through getTypedParam, and
 * getParam returns that object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.params.LoginParamSource;

/**
 * 更新视频播放进度
 */
public class UpdateVideoProgressApi extends ApiRequest{
    public static final String API_PATH = "/api/mActivity.updateVideoProgress";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UpdateVideoProgressApi() {
        super(new UpdateVideoProgressParam());
    }

    public UpdateVideoProgressParam getTypedParam(){
        // The cast holds because the constructor passed an UpdateVideoProgressParam to super.
        return (UpdateVideoProgressParam)param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UpdateVideoProgressApi.class.getSimpleName();
    }

    public static class UpdateVideoProgressParam extends LoginParams{
        int activityId;
        /**
         * progress is a long, unlike the int activityId, and both are 0 until set. The setters
         * store values without range checks.
         */
        long progress;

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public long getProgress() {
            return progress;
        }

        public void setProgress(long progress) {
            this.progress = progress;
        }
    }
}
