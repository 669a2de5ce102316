/*
 * Request for the update-car-series endpoint with no declared response type. Its params carry two
 * long arrays, brand ids and series ids. The caller fills both through getParams on the object the
 * constructor supplies.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UpdateCarSeriesApi extends ApiRequest {
    public static final String apiPath = "/api/user.updateCarSeries";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public UpdateCarSeriesApi() {
        super(new UpdateCarSeriesParams());
    }

    public UpdateCarSeriesParams getParams() {
        // Valid because the constructor passed an UpdateCarSeriesParams to super.
        return (UpdateCarSeriesParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UpdateCarSeriesApi.class.getSimpleName();
    }

    public static class UpdateCarSeriesParams extends LoginParams {

        /**
         * Both arrays are null until set, and nothing here ties their lengths together.
         */
        long[] carBrandIds;
        long[] carSeriesIds;

        public long[] getCarBrandIds() {
            return carBrandIds;
        }

        public void setCarBrandIds(long[] carBrandIds) {
            // Keeps the caller's array itself, so later edits to that array show through
            // getCarBrandIds.
            this.carBrandIds = carBrandIds;
        }

        public long[] getCarSeriesIds() {
            return carSeriesIds;
        }

        public void setCarSeriesIds(long[] carSeriesIds) {
            this.carSeriesIds = carSeriesIds;
        }
    }

}
