/*
 * Builds the "/api/user.bindBalancePlatform" request that links a trading platform, given by name
 * plus a string-to-string map of its details, to the user. The BindBalancePlatformParam is created
 * in the constructor and read back through getParam or getBindBalancePlatformParam, both casting
 * the inherited param field.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

import java.util.Map;

public class BindBalancePlatformRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.bindBalancePlatform";

    public BindBalancePlatformRequest() {
        super(new BindBalancePlatformParam());
    }

    public static class BindBalancePlatformParam extends LoginParams {

        String platformName;// 交易平台的名字
        /**
         * The map is stored by reference, not copied, so entries added to it after setPlatformInfo
         * are still carried; both fields are null until set.
         */
        Map<String, String> platformInfo;//  key平台信息  字符串平台信息的值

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
        return BindBalancePlatformRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getBindBalancePlatformParam();
    }

    public BindBalancePlatformParam getBindBalancePlatformParam() {
        return (BindBalancePlatformParam) param;
    }

}
