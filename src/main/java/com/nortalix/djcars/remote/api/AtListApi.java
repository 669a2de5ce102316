/*
 * Requests /api/user.getAtListNew, with each reply typed as PagedList<AtUserInfoPojo>. There is no
 * param subclass: the constructor passes a plain LoginParams, and getRequest() and getParam()
 * return it unchanged. getSubPojoType() supplies the shared TypeReference for the paged result.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.AtUserInfoPojo;
import com.nortalix.djcars.remote.pojo.PagedList;

public class AtListApi extends PagedApiRequest<PagedList<AtUserInfoPojo>> {

    public static final String apiPath = "/api/user.getAtListNew";
    /**
     * An anonymous subclass so fastjson knows the element type AtUserInfoPojo at runtime.
     */
    private static final TypeReference pojoType =  new TypeReference<PagedList<AtUserInfoPojo>>() {};

    public AtListApi() {
        super(new LoginParams());
    }

    /**
     * The cast to LoginParams holds because the constructor passed exactly that class.
     */
    public LoginParams getRequest() {
        return (LoginParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() { return AtListApi.class.getSimpleName(); }

    @Override
    protected TypeReference getSubPojoType() { return pojoType; }

    @Override
    public LoginParamSource getParam() {
        return getRequest();
    }

}
