/*
 * Request to sys.update.updateSplashInfo, declared to return an AdBanner. Its param carries one
 * number, localVersion, set through getTypedParam and returned again by getParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.AdBanner;

/**
 * 获取启动图信息
 */
public class UpdateSplashInfoApi extends ApiRequest<AdBanner> {
    public static final String API_PATH = "/api/sys.update.updateSplashInfo";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UpdateSplashInfoApi() {
        super(new UpdateSplashInfoParam());
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UpdateSplashInfoApi.class.getSimpleName();
    }

    public UpdateSplashInfoParam getTypedParam() {
        return (UpdateSplashInfoParam) param;
    }

    /**
     * Implements LoginParamSource directly instead of extending LoginParams, so it inherits no
     * LoginParams fields and carries only localVersion, which is 0 until set.
     */
    public static class UpdateSplashInfoParam implements LoginParamSource{
        int localVersion;

        public void setLocalVersion(int localVersion) {
            this.localVersion = localVersion;
        }

        public int getLocalVersion() {
            return localVersion;
        }
    }
}
