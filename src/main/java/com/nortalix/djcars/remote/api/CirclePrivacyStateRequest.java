/*
 * Changes a circle's privacy state at API_PATH. The constructor installs a CirclePrivacyStateParam
 * in ApiRequest, and typedParam() casts the inherited param back to it so circleId and state can
 * be set. getParam() returns that object as a LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class CirclePrivacyStateRequest extends ApiRequest {

    public static final String API_PATH = "/api/circle.updatePrivacyState";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public CirclePrivacyStateRequest() {
        super(new CirclePrivacyStateParam());
    }

    public CirclePrivacyStateParam typedParam() {
        return (CirclePrivacyStateParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        // The tag is the simple class name, CirclePrivacyStateRequest.
        return CirclePrivacyStateRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class CirclePrivacyStateParam extends LoginParams {
        long circleId;
        /**
         * A plain int with no range check here, and it stays 0 when setState is never called.
         */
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
