/*
 * Sends a new gender value to API_PATH. The constructor passes a UserGenderParam to ApiRequest,
 * and typedParam() casts it back so gender can be set. getParam() returns that same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UserGenderRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.updateGender";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public UserGenderRequest() {
        super(new UserGenderParam());
    }

    public UserGenderParam typedParam() {
        return (UserGenderParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UserGenderRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class UserGenderParam extends LoginParams {
        /**
         * A plain int with 0 as its default. The setter accepts any value, and nothing here maps
         * numbers to meanings.
         */
        int gender;

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }
    }
}
