/*
 * Loads the list of refusal types from "/api/question.getRefuseTypeList" as a PagedList of
 * SelectType. Only the base login parameters are needed, so the constructor passes a plain
 * LoginParams, which getRequest and getParam return.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.SelectType;

public class GetRefuseTypeListApi extends PagedApiRequest<PagedList<SelectType>> {

    public GetRefuseTypeListApi() {
        super(new LoginParams());
    }

    public LoginParams getRequest() {
        return (LoginParams) param;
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
        return GetRefuseTypeListApi.class.getSimpleName();
    }

    /**
     * The static anonymous TypeReference subclass keeps the generic element type, SelectType,
     * available to fastjson despite erasure.
     */
    @Override
    protected TypeReference getSubPojoType() {
        return resultType;
    }

    /**
     * 数据类型
     */
    private static final TypeReference<PagedList<SelectType>> resultType = new TypeReference<PagedList<SelectType>>() {
    };

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/question.getRefuseTypeList";
}
