/*
 * Builds the "/api/user.changeBindOpenPlatform" request, which carries the same
 * name-plus-string-map pair as the bind requests but targets the change endpoint. A
 * ChangeBindOpenPlatformParam created in the constructor holds them, and getParam and
 * getChangeBindOpenPlatformParam both cast the inherited param field back to that type.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

import java.util.Map;

public class ChangeBindOpenPlatformRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.changeBindOpenPlatform";

    public ChangeBindOpenPlatformRequest() {
        super(new ChangeBindOpenPlatformParam());
    }

    public static class ChangeBindOpenPlatformParam extends LoginParams {

        private String platformName;// 绑定平台的名字
        /**
         * Private here, unlike the package-private fields of the bind requests, so only the
         * setters can fill it; stored by reference and null until set.
         */
        private Map<String,String> platformInfo;// value平台信息

        public Map<String, String> getPlatformInfo() {
            return platformInfo;
        }

        public void setPlatformInfo(Map<String, String> platformInfo) {
            this.platformInfo = platformInfo;
        }

        public String getPlatformName() {
            return platformName;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return ChangeBindOpenPlatformRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getChangeBindOpenPlatformParam();
    }

    public ChangeBindOpenPlatformParam getChangeBindOpenPlatformParam() {
        return (ChangeBindOpenPlatformParam) param;
    }

}
