/*
 * Sends a logout to "/api/user.logout" with only a plain LoginParams, which getRequest and
 * getParam both return. The raw ApiRequest base declares no reply type.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class LogoutApi extends ApiRequest {
    public LogoutApi() {
        super(new LoginParams());
    }

    public LoginParams getRequest(){
        return (LoginParams)param;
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
        return LogoutApi.class.getSimpleName();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/user.logout";
}
