/*
 * Describes the call to /api/mActivity.getActivityInfo, whose reply is typed as ActivityInfoPojo.
 * The constructor hands a new ActivityInfoParam to ApiRequest, which holds it in the inherited
 * param field. Callers fill that object through getRequest() before the request runs, and
 * getParam() exposes the same object as a LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.ActivityInfoPojo;

/**
 * 一个活动的详情
 */
public class ActivityInfoApi extends ApiRequest<ActivityInfoPojo> {

    public static final String apiPath = "/api/mActivity.getActivityInfo";


    public ActivityInfoApi() {
        super(new ActivityInfoParam());
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return ActivityInfoApi.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getRequest();
    }

    /**
     * Casts the inherited param back to ActivityInfoParam. The cast holds because the constructor
     * stored exactly that type.
     */
    public ActivityInfoParam getRequest() {
        return (ActivityInfoParam) param;
    }

    public static class ActivityInfoParam extends LoginParams {

        /**
         * Stays 0 until setActivityId is called.
         */
        private long activityId;

        public long getActivityId() {
            return activityId;
        }

        public void setActivityId(long activityId) {
            this.activityId = activityId;
        }
    }
}
