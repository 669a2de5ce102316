/*
 * Requests /api/car.getAllCarBrands through PagedApiRequest, with each reply typed as
 * PagedList<BrandGroup>. getSubPojoType() returns a shared fastjson TypeReference that keeps that
 * full generic type, which a plain Class object would lose to erasure. getParam() returns the
 * field-less AllCarBrandsParam created in the constructor.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.BrandGroup;
import com.nortalix.djcars.remote.pojo.PagedList;

public class AllCarBrandsApi extends PagedApiRequest<PagedList<BrandGroup>> {


    public static final String apiPath = "/api/car.getAllCarBrands";
    /**
     * Declared as an anonymous subclass so fastjson can read PagedList<BrandGroup> at runtime. One
     * instance serves every request of this class.
     */
    private static final TypeReference pojoType = new TypeReference<PagedList<BrandGroup>>() {
    };
    public AllCarBrandsApi() {
        super(new AllCarBrandsParam());
    }

    public AllCarBrandsParam getRequest() {
        return (AllCarBrandsParam) param;
    }

    @Override
    protected TypeReference getSubPojoType() {
        return pojoType;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return AllCarBrandsApi.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getRequest();
    }
    /**
     * Implements LoginParamSource directly rather than extending LoginParams, and declares no
     * fields.
     */
    public static class AllCarBrandsParam implements LoginParamSource{

    }


}
