/*
 * Sends a circle's new join condition to API_PATH. The constructor supplies a
 * CircleJoinConditionParam to ApiRequest, and callers set circleId and joinCondition on the object
 * from typedParam(). getParam() exposes that same object, so the values set through typedParam()
 * are what getParam() returns.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class CircleJoinConditionRequest extends ApiRequest {

    public static final String API_PATH = "/api/circle.updateJoinCondition";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public CircleJoinConditionRequest() {
        super(new CircleJoinConditionParam());
    }

    /**
     * The cast cannot fail while param still holds the constructor's object.
     */
    public CircleJoinConditionParam typedParam() {
        return (CircleJoinConditionParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return CircleJoinConditionRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class CircleJoinConditionParam extends LoginParams {
        long circleId;
        /**
         * Stays null until setJoinCondition is called, and the setter stores the string as given
         * without checks.
         */
        String joinCondition;

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }

        public String getJoinCondition() {
            return joinCondition;
        }

        public void setJoinCondition(String joinCondition) {
            this.joinCondition = joinCondition;
        }
    }
}
