/*
 * Renames a circle through API_PATH. A CircleNameParam is created in the constructor and handed to
 * ApiRequest, and typedParam() casts it back for setting circleId and name. getParam() hands out
 * the same object, typed as LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class CircleNameRequest extends ApiRequest {

    public static final String API_PATH = "/api/circle.updateName";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public CircleNameRequest() {
        super(new CircleNameParam());
    }

    /**
     * Relies on param still holding the object given by the constructor.
     */
    public CircleNameParam typedParam() {
        return (CircleNameParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return CircleNameRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class CircleNameParam extends LoginParams {
        long circleId;
        /**
         * Null until setName is called, and the setter does no trimming or length checks.
         */
        String name;

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
