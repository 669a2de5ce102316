/*
 * Request to sys.update.upgradePkg, declared to return an UpgradePojo. Its param is an empty
 * UpgradePkgParam, so the request carries no fields of its own; only the path and the tag are
 * specific to this class.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.UpgradePojo;

/**
 * 获取升级信息
 */
public class UpgradePkgApi extends ApiRequest<UpgradePojo> {
    public static final String API_PATH = "/api/sys.update.upgradePkg";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UpgradePkgApi() {
        super(new UpgradePkgParam());
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UpgradePkgApi.class.getSimpleName();
    }

    public UpgradePkgParam getTypedParam() {
        return (UpgradePkgParam) param;
    }

    /**
     * Implements LoginParamSource directly and has no fields, unlike the params that extend
     * LoginParams.
     */
    public static class UpgradePkgParam implements LoginParamSource {}
}
