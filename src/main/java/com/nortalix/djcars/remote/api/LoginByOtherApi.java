/*
 * Signs in through another platform at "/api/user.loginByOther" and expects a UserInfo. As in
 * LoginApi, its params implement LoginParamSource directly rather than extending LoginParams. The
 * constructor creates them, getRequest casts the inherited param field back to set the platform
 * name and info map, and getParam returns the same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;

import java.util.Map;

public class LoginByOtherApi extends ApiRequest<UserInfo> {

    public LoginByOtherApi(){
        super(new LoginByOtherParams());
    }

    @Override
    public LoginParamSource getParam() {
        return getRequest();
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return LoginByOtherApi.class.getSimpleName();
    }

    public LoginByOtherParams getRequest(){
        return (LoginByOtherParams)param;
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/user.loginByOther";



    public static class LoginByOtherParams implements LoginParamSource {
        Map<String, String> platformInfo;

        String platformName;

        /**
         * The map is stored by reference, so later changes to it show up in the request. Both it
         * and platformName are null until set.
         */
        public void setPlatformInfo(Map<String, String> platformInfo) {
            this.platformInfo = platformInfo;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }

        public Map<String, String> getPlatformInfo() {
            return platformInfo;
        }

        public String getPlatformName() {
            return platformName;
        }
    }
}
