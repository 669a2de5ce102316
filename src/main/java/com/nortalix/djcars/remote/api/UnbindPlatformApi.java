/*
 * Request for the unbind-platform endpoint with no declared response type. Like the
 * balance-platform request, its params hold only a platformName string, set through getParams on
 * the object created in the constructor.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UnbindPlatformApi extends ApiRequest {
    public static final String apiPath = "/api/user.unbindPlatform";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public UnbindPlatformApi() {
        super(new UnbindPlatformParams());
    }

    public UnbindPlatformParams getParams() {
        // Casts param back to the concrete type the constructor supplied.
        return (UnbindPlatformParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UnbindPlatformApi.class.getSimpleName();
    }

    public static class UnbindPlatformParams extends LoginParams {

        /**
         * Null until it is set; nothing here checks its value.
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
