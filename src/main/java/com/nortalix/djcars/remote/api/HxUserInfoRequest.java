/*
 * Fetches an HxAccountPojo from user.getHXUserInfo, sending a plain LoginParams with no
 * request-specific fields.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.HxAccountPojo;

public class HxUserInfoRequest extends ApiRequest<HxAccountPojo>{

    public static final String API_PATH = "/api/user.getHXUserInfo";

    public HxUserInfoRequest() {
        super(new LoginParams());
    }

    @Override
    public LoginParamSource getParam() {
        return getHxUserParam();
    }

    public LoginParams getHxUserParam(){
        // Returns LoginParams, the same type the constructor passes to super, so callers get no
        // narrower type.
        return (LoginParams) param;
    }
    

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return HxUserInfoRequest.class.getSimpleName();
    }

}
