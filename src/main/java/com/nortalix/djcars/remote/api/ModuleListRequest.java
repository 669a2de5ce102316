/*
 * Requests a page of ModifyZoneModule entries from user.getModuleList, using a bare LoginParams as
 * its param rather than a request-specific subclass. getModuleListParam casts the inherited param
 * back to LoginParams, and getSubPojoType hands the parser PagedList<ModifyZoneModule>.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.ModifyZoneModule;
import com.nortalix.djcars.remote.pojo.PagedList;

public class ModuleListRequest extends PagedApiRequest<PagedList<ModifyZoneModule>> {

    public static final String API_PATH = "/api/user.getModuleList";

    /**
     * A static anonymous subclass, shared by all requests, keeps the generic page type for
     * fastjson.
     */
    private static final TypeReference SUB_POJO_TYPE = new TypeReference<PagedList<ModifyZoneModule>>(){};

    public ModuleListRequest() {
        super(new LoginParams());
    }

    @Override
    public LoginParamSource getParam() {
        return getModuleListParam();
    }

    public LoginParams getModuleListParam(){
        return (LoginParams) param;
    }
    

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return ModuleListRequest.class.getSimpleName();
    }

    @Override
    protected TypeReference getSubPojoType() {
        return SUB_POJO_TYPE;
    }

}
