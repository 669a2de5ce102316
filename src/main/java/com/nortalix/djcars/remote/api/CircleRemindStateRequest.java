/*
 * Updates a remind state for one circle at API_PATH, whose path lies under circle.user rather than
 * circle. The constructor hands a CircleRemindStateParam to ApiRequest, and typedParam() casts it
 * back for setting circleId and state. getParam() returns that same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class CircleRemindStateRequest extends ApiRequest {

    public static final String API_PATH = "/api/circle.user.updateRemindState";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public CircleRemindStateRequest() {
        super(new CircleRemindStateParam());
    }

    /**
     * Valid while param holds the constructor's object.
     */
    public CircleRemindStateParam typedParam() {
        return (CircleRemindStateParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return CircleRemindStateRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class CircleRemindStateParam extends LoginParams {
        long circleId;
        /**
         * An unchecked int that defaults to 0 if never set.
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
