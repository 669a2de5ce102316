/*
 * Request for the unbind-balance-platform endpoint with no declared response type. The constructor
 * supplies an UnbindBalancePlatformParams, and the caller sets its single platformName string
 * through getParams.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UnbindBalancePlatformApi extends ApiRequest {
    public static final String apiPath = "/api/user.unbindBalancePlatform";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public UnbindBalancePlatformApi() {
        super(new UnbindBalancePlatformParams());
    }

    public UnbindBalancePlatformParams getParams() {
        // Valid because the constructor passed an UnbindBalancePlatformParams to super.
        return (UnbindBalancePlatformParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UnbindBalancePlatformApi.class.getSimpleName();
    }

    public static class UnbindBalancePlatformParams extends LoginParams {

        /**
         * Stays null until setPlatformName is called; this code does not check its value.
         */
        private String platformName;

        public String getPlatformName() {
            return platformName;
        }

        public void setPlatformName(String platformName) {
            this.platformName = platformName;
        }
    }

}
