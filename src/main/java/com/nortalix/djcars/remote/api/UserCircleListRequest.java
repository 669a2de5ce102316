/*
 * Requests a page of SimpleCircleInfoPojo from user.getCircleList. The param subclass adds nothing
 * to LoginParams, so the request carries no fields beyond LoginParams.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.SimpleCircleInfoPojo;

public class UserCircleListRequest extends PagedApiRequest<PagedList<SimpleCircleInfoPojo>> {

    public static final String API_PATH = "/api/user.getCircleList";

    /**
     * A static anonymous subclass keeps PagedList<SimpleCircleInfoPojo> as a runtime type for
     * fastjson.
     */
    private static final TypeReference SUB_POJO_TYPE = new TypeReference<PagedList<SimpleCircleInfoPojo>>(){};

    public UserCircleListRequest() {
        super(new UserCircleListParam());
    }

    public static class UserCircleListParam extends LoginParams {
    }

    @Override
    public LoginParamSource getParam() {
        return getCircleListParam();
    }

    public UserCircleListParam getCircleListParam(){
        // Casts the inherited param field to UserCircleListParam.
        return (UserCircleListParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UserCircleListRequest.class.getSimpleName();
    }

    @Override
    protected TypeReference getSubPojoType() {
        return SUB_POJO_TYPE;
    }
}
