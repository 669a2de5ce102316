/*
 * Builds the request that changes a circle's audit state at API_PATH. The constructor hands a new
 * CircleAuditStateParam to ApiRequest, callers fill circleId and state through typedParam(), and
 * getParam() returns that same object as the LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class CircleAuditStateRequest extends ApiRequest {

    public static final String API_PATH = "/api/circle.updateAuditState";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public CircleAuditStateRequest() {
        super(new CircleAuditStateParam());
    }

    /**
     * Casts the inherited param field, which holds a CircleAuditStateParam because the constructor
     * supplied one.
     */
    public CircleAuditStateParam typedParam() {
        return (CircleAuditStateParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return CircleAuditStateRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class CircleAuditStateParam extends LoginParams {
        /**
         * Both fields default to 0 until they are set.
         */
        long circleId;
        int state;

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
