/*
 * Requests /api/car.getCarSeries, with each reply typed as PagedList<CarManufactory>. The
 * constructor installs a CarSeriesParam whose setters return the param itself. A caller can
 * therefore configure a request in one chain, such as getRequest().setBrandId(12).setAtSale(1),
 * which sets both fields on the same object that getParam() later returns. getSubPojoType()
 * supplies the shared TypeReference for the paged result.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.CarManufactory;
import com.nortalix.djcars.remote.pojo.PagedList;

/**
 * 汽车车系（品牌）
 */
public class CarSeriesApi extends PagedApiRequest<PagedList<CarManufactory>>
{

    public static final String apiPath = "/api/car.getCarSeries";
    /**
     * An anonymous subclass so fastjson keeps PagedList<CarManufactory> at runtime.
     */
    private static final TypeReference pojoType = new TypeReference<PagedList<CarManufactory>>()
    {
    };

    public CarSeriesApi()
    {
        super(new CarSeriesParam());
    }

    public CarSeriesParam getRequest()
    {
        return (CarSeriesParam) param;
    }

    @Override
    protected String getApiPath()
    {
        return apiPath;
    }

    @Override
    protected String getTag()
    {
        return CarSeriesApi.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam()
    {
        return getRequest();
    }

    @Override
    protected TypeReference getSubPojoType()
    {
        return pojoType;
    }

    /**
     * Implements LoginParamSource directly instead of extending LoginParams, so it carries only
     * the two fields below.
     */
    public static class CarSeriesParam implements LoginParamSource
    {
        /**
         * Package-private fields that start at 0. atSale is an int and brandId is a long.
         */
        int atSale;
        long brandId;

        public long getBrandId()
        {
            return brandId;
        }

        /**
         * Returns this rather than void so calls can chain. For example, setBrandId(12) followed
         * by setAtSale(1) leaves brandId 12 and atSale 1 on one param.
         */
        public CarSeriesParam setBrandId(long brandId)
        {
            this.brandId = brandId;
            return this;
        }

        public int getAtSale()
        {
            return atSale;
        }

        public CarSeriesParam setAtSale(int atSale)
        {
            this.atSale = atSale;
            return this;
        }
    }

}
