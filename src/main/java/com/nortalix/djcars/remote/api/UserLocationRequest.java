/*
 * Sends a province id and a city id to API_PATH. The constructor gives ApiRequest a
 * UserLocationParam, and typedParam() casts it back so both ids can be set. getParam() returns the
 * same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UserLocationRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.updateLocation";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public UserLocationRequest() {
        super(new UserLocationParam());
    }

    public UserLocationParam typedParam() {
        return (UserLocationParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UserLocationRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class UserLocationParam extends LoginParams {
        /**
         * Both ids are ints declared in one statement and default to 0. Nothing here checks that
         * the city belongs to the province.
         */
        int provinceId, cityId;

        public int getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(int provinceId) {
            this.provinceId = provinceId;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }
    }
}
