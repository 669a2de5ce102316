/*
 * Builds the "/api/user.bindOpenPlatform" request, carrying a platform name and a string map of
 * platform details in a BindOpenPlatformParam created by the constructor.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

import java.util.Map;

public class BindOpenPlatformRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.bindOpenPlatform";

    public BindOpenPlatformRequest() {
        super(new BindOpenPlatformParam());
    }

    public static class BindOpenPlatformParam extends LoginParams {

        String platformName;// 绑定平台的名字
        /**
         * Stored by reference like the name; both stay null until their setters run.
         */
        Map<String, String> platformInfo;// key平台字符串  value平台信息

        public String getPlatformName() {
            return platformName;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }

        public Map<String, String> getPlatformInfo() {
            return platformInfo;
        }

        public void setPlatformInfo(Map<String, String> platformInfo) {
            this.platformInfo = platformInfo;
        }

    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return BindOpenPlatformRequest.class.getSimpleName();
    }

    /**
     * Narrows the declared return type from LoginParamSource to BindOpenPlatformParam as a
     * covariant override, so callers need no cast; it returns the same object as
     * getBindOpenPlatformParam.
     */
    @Override
    public BindOpenPlatformParam getParam() {
        return getBindOpenPlatformParam();
    }

    public BindOpenPlatformParam getBindOpenPlatformParam() {
        return (BindOpenPlatformParam) param;
    }

}
