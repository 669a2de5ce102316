/*
 * Builds the request for /api/mActivity.accessActivity, whose only specific input is an activity
 * id held in the nested AccessActivityParam. The constructor hands a fresh parameter object to
 * ApiRequest, and getParam and getTypedParam both return that same object, so callers fill it in
 * through getTypedParam before the request is used.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 说明:点击活动
 */
public class AccessActivityRequest extends ApiRequest {

    public static final String API_PATH = "/api/mActivity.accessActivity";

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
        return AccessActivityRequest.class.getSimpleName();
    }

    public AccessActivityRequest() {
        super(new AccessActivityRequest.AccessActivityParam());
    }

    /**
     * Casts the inherited param back to AccessActivityParam; the cast relies on the constructor
     * having supplied that type.
     */
    public AccessActivityRequest.AccessActivityParam getTypedParam() {
        return (AccessActivityRequest.AccessActivityParam) param;
    }

    public static class AccessActivityParam extends LoginParams {
        int activityId;

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }
    }
}
