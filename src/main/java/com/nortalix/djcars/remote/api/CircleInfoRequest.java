/*
 * Fetches one circle's details from circle.getCircleInfo as a CircleInfoPojo, keyed by the
 * circleId set on the CircleInfoParam that the constructor passes to ApiRequest.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.CircleInfoPojo;

public class CircleInfoRequest extends ApiRequest<CircleInfoPojo> {

    public static final String API_PATH = "/api/circle.getCircleInfo";

    public CircleInfoRequest() {
        super(new CircleInfoParam());
    }

    public static class CircleInfoParam extends LoginParams{
        /**
         * Stays 0 until setCircleId is called.
         */
        long circleId;

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }
    }

    @Override
    public LoginParamSource getParam() {
        return getCircleInfoParam();
    }

    public CircleInfoParam getCircleInfoParam(){
        // Casts the inherited param field; any other stored type would raise ClassCastException.
        return (CircleInfoParam) param;
    }

    /**
     * Returns the same object as getCircleInfoParam under a second name.
     */
    public CircleInfoParam getTypedParam() {
        return getCircleInfoParam();
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return CircleInfoRequest.class.getSimpleName();
    }

}
