/*
 * Fetches ShopLinks from mall.getMallUrl with an empty param object that implements
 * LoginParamSource directly. Nothing beyond the path and tag varies between calls.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.ShopLinks;

public class MallUrlRequest extends ApiRequest<ShopLinks>{

    public static final String API_PATH = "/api/mall.getMallUrl";

    public MallUrlRequest() {
        super(new MallUrlParam());
    }

    /**
     * Has no fields, so there is nothing for callers to set.
     */
    public static class MallUrlParam implements LoginParamSource {

    }

    @Override
    public LoginParamSource getParam() {
        return getMallUrlParam();
    }

    public MallUrlParam getMallUrlParam(){
        return (MallUrlParam) param;
    }
    

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return MallUrlRequest.class.getSimpleName();
    }

}
