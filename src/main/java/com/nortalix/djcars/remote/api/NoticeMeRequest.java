/*
 * Builds the request that sends a notice to another user, identified by a single id on the nested
 * holder.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class NoticeMeRequest extends ApiRequest {


    public static final String API_PATH = "/api/user.noticeMe";

    @Override
    public NoticeMeParam getParam() {
        return getTypedParam();
    }

    public NoticeMeRequest() {
        super(new NoticeMeParam());
    }

    public NoticeMeParam getTypedParam() {
        return (NoticeMeParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return NoticeMeRequest.class.getSimpleName();
    }

    public static class NoticeMeParam extends LoginParams {
        /**
         * Defaults to 0 until setOuid is called.
         */
        long ouid; // 对方用户id

        public long getOuid() {
            return ouid;
        }

        public void setOuid(long ouid) {
            this.ouid = ouid;
        }
    }

}
