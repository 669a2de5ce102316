/*
 * Builds the request for applying to join a circle. It pairs a fixed API path and a log tag with a
 * nested parameter holder. Callers fill in the circle id, intro text and image id through
 * getTypedParam() before the request is used.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 申请加入车圈
 */
public class ApplyJoinCircleRequest extends ApiRequest
{

    /**
     * The path is public, so other code can match or build this endpoint without creating a
     * request.
     */
    public static final String API_PATH = "/api/circle.user.applyJoin";

    @Override
    public LoginParamSource getParam()
    {
        // Returns the same object as getTypedParam(), typed as the LoginParamSource interface.
        return getTypedParam();
    }

    public ApplyJoinCircleRequest()
    {
        super(new ApplyJoinCircleParam());
    }

    public ApplyJoinCircleParam getTypedParam()
    {
        // Casts the inherited param field and throws ClassCastException if it holds anything other
        // than an ApplyJoinCircleParam.
        return (ApplyJoinCircleParam) param;
    }

    @Override
    protected String getApiPath()
    {
        return API_PATH;
    }

    @Override
    protected String getTag()
    {
        return ApplyJoinCircleRequest.class.getSimpleName();
    }

    public static class ApplyJoinCircleParam extends LoginParams
    {

        /**
         * No defaults are assigned, so unset ids stay 0 and an unset intro stays null.
         */
        long circleId;
        String intro;
        long imageId;

        public long getCircleId()
        {
            return circleId;
        }

        public void setCircleId(long circleId)
        {
            this.circleId = circleId;
        }

        public String getIntro()
        {
            return intro;
        }

        public void setIntro(String intro)
        {
            this.intro = intro;
        }

        public long getImageId()
        {
            return imageId;
        }

        public void setImageId(long imageId)
        {
            this.imageId = imageId;
        }
    }

}
