/*
 * Updates a circle's labels at API_PATH. The constructor passes a CircleLabelParam to ApiRequest,
 * and typedParam() casts it back so callers can set circleId and tagIds. getParam() returns the
 * same instance as a LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class CircleLabelRequest extends ApiRequest {

    public static final String API_PATH = "/api/circle.updateLabel";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public CircleLabelRequest() {
        super(new CircleLabelParam());
    }

    public CircleLabelParam typedParam() {
        return (CircleLabelParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return CircleLabelRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class CircleLabelParam extends LoginParams {
        long circleId;
        /**
         * The setter keeps the caller's array itself rather than a copy, so changing its elements
         * afterwards changes this param. It is null until set.
         */
        int[] tagIds;

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }

        public int[] getTagIds() {
            return tagIds;
        }

        public void setTagIds(int[] tagIds) {
            this.tagIds = tagIds;
        }
    }
}
