/*
 * Builds the "/api/user.unNoticeMe" request carrying one id, ouid, in an UnNoticeMeParam created
 * by the constructor.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UnNoticeMeRequest extends ApiRequest {

    /**
     * Not final, so reassigning it changes the path getApiPath returns for all instances.
     */
    public static String API_PATH = "/api/user.unNoticeMe";

    public static class UnNoticeMeParam extends LoginParams {

        long ouid;

        public long getOuid() {
            return ouid;
        }

        public void setOuid(long ouid) {
            this.ouid = ouid;
        }
    }

    public UnNoticeMeRequest() {
        super(new UnNoticeMeParam());
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UnNoticeMeRequest.class.getSimpleName();
    }

    /**
     * Covariant override returning UnNoticeMeParam, so callers get the typed param without
     * casting.
     */
    @Override
    public UnNoticeMeParam getParam() {
        return getUnNoticeMeParam();
    }

    public UnNoticeMeParam getUnNoticeMeParam(){
        return (UnNoticeMeParam)param;
    }

}
