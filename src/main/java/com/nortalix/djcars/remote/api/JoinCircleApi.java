/*
 * Sends circle IDs to "/api/circle.user.joinCircle". The ApiRequest base is used raw, with no
 * reply type. The params object from the constructor carries both a single circleId and a
 * circleIds list; it is reached through getRequest and returned by getParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

import java.util.List;

public class JoinCircleApi extends ApiRequest {

    public JoinCircleApi() {
        super(new JoinCircleParams());
    }

    public JoinCircleParams getRequest() {
        return (JoinCircleParams) param;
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
        return JoinCircleApi.class.getSimpleName();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/circle.user.joinCircle";

    public static class JoinCircleParams extends LoginParams {

        /**
         * 车友圈ID
         */
        private long circleId;

        /**
         * 车友圈id列表
         */
        private List<Long> circleIds;

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }

        public List<Long> getCircleIds() {
            return circleIds;
        }

        /**
         * The list is kept by reference, not copied, and stays null until set, while circleId
         * stays 0 until set.
         */
        public void setCircleIds(List<Long> circleIds) {
            this.circleIds = circleIds;
        }
    }

}
