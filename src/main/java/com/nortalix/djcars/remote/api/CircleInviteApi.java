/*
 * Builds a request to "/api/circle.invite" that names one circle and a list of user IDs. The
 * CircleInviteParams created in the constructor is the object that getRequest casts from the
 * inherited param field and that getParam returns. Values set through getRequest are therefore
 * what getParam exposes.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class CircleInviteApi extends ApiRequest {
    public CircleInviteApi() {
        super(new CircleInviteParams());
    }

    public CircleInviteParams getRequest() {
        return (CircleInviteParams) param;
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
        return CircleInviteApi.class.getSimpleName();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/circle.invite";

    public static class CircleInviteParams extends LoginParams {

        /**
         * 邀请的车友圈id
         */
        private long circleId;

        /**
         * u IDs，需要加车友圈的用户u id列表
         */
        private long[] uids;

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }

        public long[] getUids() {
            return uids;
        }

        /**
         * The array is stored as given, not copied, so changing it after this call also changes
         * the request's list. It stays null until set.
         */
        public void setUids(long[] uids) {
            this.uids = uids;
        }
    }
}
