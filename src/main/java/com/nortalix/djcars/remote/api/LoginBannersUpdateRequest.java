/*
 * Builds the request for API_PATH, with ImageNotice as ApiRequest's type argument. The constructor
 * hands in a LoginBannersUpdateParam, and both typedParam() and getParam() return that object so
 * localVersion can be set before use.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.ImageNotice;

public class LoginBannersUpdateRequest extends ApiRequest<ImageNotice> {

    public static final String API_PATH = "/api/sys.update.updateLoginBanners";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public LoginBannersUpdateRequest() {
        super(new LoginBannersUpdateParam());
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return LoginBannersUpdateRequest.class.getSimpleName();
    }

    public LoginBannersUpdateParam typedParam() {
        return (LoginBannersUpdateParam) param;
    }

    /**
     * Implements LoginParamSource directly instead of extending LoginParams, so it carries only
     * localVersion and none of LoginParams' members.
     */
    public static class LoginBannersUpdateParam implements LoginParamSource {

        int localVersion;

        public void setLocalVersion(int localVersion) {
            this.localVersion = localVersion;
        }

        public int getLocalVersion() {
            return localVersion;
        }
    }
}
