/*
 * Sends car series and car brand id arrays, a province id, a city id and registerState to API_PATH
 * in one call. The constructor hands a UserLocationCarSeriesParam to ApiRequest, and typedParam()
 * casts it back so the fields can be set. getParam() returns the same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UserLocationCarSeriesRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.updateLocationCarSeries";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public UserLocationCarSeriesRequest() {
        super(new UserLocationCarSeriesParam());
    }

    /**
     * The return type is written with the outer class name but is the same nested type as the
     * unqualified form.
     */
    public UserLocationCarSeriesRequest.UserLocationCarSeriesParam typedParam() {
        return (UserLocationCarSeriesRequest.UserLocationCarSeriesParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UserLocationCarSeriesRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class UserLocationCarSeriesParam extends LoginParams {
        /**
         * Boxed Long arrays, so individual entries may be null. The setters store the caller's
         * array itself rather than a copy.
         */
        Long[] carSeriesIds;
        Long[] carBrandIds;
        /**
         * Declared together, and both are 0 until set.
         */
        int provinceId, cityId;
        /**
         * An unchecked int that is 0 when setRegisterState is never called.
         */
        int registerState;

        public Long[] getCarBrandIds() {
            return carBrandIds;
        }

        public void setCarBrandIds(Long[] carBrandIds) {
            this.carBrandIds = carBrandIds;
        }

        public Long[] getCarSeriesIds() {
            return carSeriesIds;
        }

        public void setCarSeriesIds(Long[] carSeriesIds) {
            this.carSeriesIds = carSeriesIds;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(int provinceId) {
            this.provinceId = provinceId;
        }

        public int getRegisterState() {
            return registerState;
        }

        public void setRegisterState(int registerState) {
            this.registerState = registerState;
        }
    }

}
