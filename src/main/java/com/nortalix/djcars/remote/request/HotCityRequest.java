/*
 * Paged request for hot cities, built like the other paged requests: the path, a log tag and a
 * TypeReference for PagedList<City>, sent with default LoginParams.
 */
package com.nortalix.djcars.remote.request;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.persis.bean.City;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;

/**
 * 功能：热门城市列表
 */
public class HotCityRequest extends PagedApiRequest<PagedList<City>> {

    public static final String API_PATH = "/api/sys.getHotCities";

    /**
     * Created once per class and returned on every call, so each page is parsed with the same type
     * description.
     */
    private static final TypeReference pojoType = new TypeReference<PagedList<City>>() {
    };

    public HotCityRequest() {
        super(new LoginParams());
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return HotCityRequest.class.getSimpleName();
    }

    @Override
    protected TypeReference getSubPojoType() {
        return pojoType;
    }
}
