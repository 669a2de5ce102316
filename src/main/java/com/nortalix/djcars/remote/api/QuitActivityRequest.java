/*
 * Builds the request for leaving an activity. The only value it carries is an int activity id on
 * the nested holder.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 退出活动接口
 */
public class QuitActivityRequest extends ApiRequest {

    /**
     * Unlike most sibling requests, this path is private, so it is reachable only through
     * getApiPath().
     */
    private static final String API_PATH = "/api/mActivity.quitActivity";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public QuitActivityRequest() {
        super(new QuitActivityParam());
    }

    public QuitActivityParam getTypedParam() {
        // Casts the inherited param field and throws ClassCastException if it holds another type.
        return (QuitActivityParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return QuitActivityRequest.class.getSimpleName();
    }

    public static class QuitActivityParam extends LoginParams {

        /**
         * The id is an int, not a long, and defaults to 0 until set.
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
