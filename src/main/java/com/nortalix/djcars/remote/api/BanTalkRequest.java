/*
 * Builds the "/api/mActivity.banTalk" request that names an activity and the user ids to silence
 * in it, stored in a BanTalkParam made by the constructor and reached through getBanTalkParam, a
 * cast of the inherited param field.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 功能：禁言
 */
public class BanTalkRequest extends ApiRequest {

    public static final String API_PATH = "/api/mActivity.banTalk";

    public BanTalkRequest() {
        super(new BanTalkParam());
    }

    public static class BanTalkParam extends LoginParams {

        int activityId;
        /**
         * The setter stores the caller's array by reference, so edits to it after setting still
         * change what the request carries; null until set.
         */
        long[] banedUids;

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public long[] getBanedUids() {
            return banedUids;
        }

        public void setBanedUids(long[] banedUids) {
            this.banedUids = banedUids;
        }
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return BanTalkRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getBanTalkParam();
    }

    public BanTalkParam getBanTalkParam() {
        return (BanTalkParam) param;
    }

}
