/*
 * Paged request for hot car series. It supplies PagedApiRequest with the path, a tag for logging
 * and the TypeReference that turns each page into PagedList<CarSeries>, with default LoginParams.
 */
package com.nortalix.djcars.remote.request;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.db.model.CarSeries;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;

/**
 * 功能：热门车系列表
 */
public class HotCarsRequest extends PagedApiRequest<PagedList<CarSeries>> {

    public static final String API_PATH = "/api/car.getHotCarSeries";

    /**
     * Captures PagedList<CarSeries> with its element type so that fastjson can build CarSeries
     * items rather than generic maps.
     */
    private static final TypeReference pojoType = new TypeReference<PagedList<CarSeries>>() {
    };

    public HotCarsRequest() {
        super(new LoginParams());
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return HotCarsRequest.class.getSimpleName();
    }

    @Override
    protected TypeReference getSubPojoType() {
        return pojoType;
    }
}
