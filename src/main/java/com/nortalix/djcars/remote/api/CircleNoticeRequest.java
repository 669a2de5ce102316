/*
 * Replaces a circle's notice text via API_PATH. The constructor gives ApiRequest a
 * CircleNoticeParam, and callers reach it through typedParam() to set circleId and notice.
 * getParam() returns the same object under the LoginParamSource type.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class CircleNoticeRequest extends ApiRequest {

    public static final String API_PATH = "/api/circle.updateNotice";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public CircleNoticeRequest() {
        super(new CircleNoticeParam());
    }

    /**
     * Casts the inherited param field, which is valid because of the constructor's argument.
     */
    public CircleNoticeParam typedParam() {
        return (CircleNoticeParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return CircleNoticeRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class CircleNoticeParam extends LoginParams {
        /**
         * Defaults to 0 when setCircleId is never called.
         */
        long circleId;
        /**
         * The setter passes this through unchanged, and it is null unless set.
         */
        String notice;

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }
    }
}
