/*
 * Builds a request to the "/api/user.addConcernCar" path that carries a series ID and a brand ID.
 * The constructor passes a new AddConcernCarParams to the ApiRequest base. getRequest casts the
 * inherited param field back to that type so callers can set the IDs, and getParam returns the
 * same object as a LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class AddConcernCarApi extends ApiRequest {

    public AddConcernCarApi() {
        super(new AddConcernCarParams());
    }

    public AddConcernCarParams getRequest() {
        return (AddConcernCarParams) param;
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
        return AddConcernCarApi.class.getSimpleName();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/user.addConcernCar";

    /**
     * Both IDs are primitive longs, so a field the caller never sets stays 0 rather than null.
     */
    public static class AddConcernCarParams extends LoginParams {

        /**
         * 车系ID
         */
        long seriesId;

        /**
         * 品牌ID
         */
        long brandId;

        public long getSeriesId() {
            return seriesId;
        }

        public void setSeriesId(long seriesId) {
            this.seriesId = seriesId;
        }

        public long getBrandId() {
            return brandId;
        }

        public void setBrandId(long brandId) {
            this.brandId = brandId;
        }
    }
}
