/*
 * Describes the call to /api/mActivity.getStatistic, whose reply is typed as
 * ActivityStatisticPojo. The constructor passes a new ActivityStatisticParam to ApiRequest as the
 * inherited param. getRequest() returns that object cast back so a caller can set the activity id,
 * and getParam() hands the same object on as a LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.ActivityStatisticPojo;

/**
 * 活动数字统计
 */
public class ActivityStatisticApi extends ApiRequest<ActivityStatisticPojo> {

    public static final String apiPath = "/api/mActivity.getStatistic";

    public ActivityStatisticApi() {
        super(new ActivityStatisticParam());
    }

    public ActivityStatisticParam getRequest() {
        return (ActivityStatisticParam) param;
    }
    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return ActivityStatisticApi.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getRequest();
    }
    public static class ActivityStatisticParam extends LoginParams{
        /**
         * A package-private int, while ActivityInfoParam uses a long for its activity id. It stays
         * 0 until set.
         */
        int activityId;

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }
    }
}
