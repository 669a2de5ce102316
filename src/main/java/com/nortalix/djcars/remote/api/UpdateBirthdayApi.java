/*
 * Request for the update-birthday endpoint with no declared response type. The birthday is held as
 * a string on the UpdateBirthdayParams from the constructor, and the caller sets it through
 * getParams.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class UpdateBirthdayApi extends ApiRequest {
    public static final String apiPath = "/api/user.updateBirthday";

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public UpdateBirthdayApi() {
        super(new UpdateBirthdayParams());
    }

    public UpdateBirthdayParams getParams() {
        // The cast holds while param is still the object given to super.
        return (UpdateBirthdayParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return UpdateBirthdayApi.class.getSimpleName();
    }

    public static class UpdateBirthdayParams extends LoginParams {

        /**
         * Kept as a plain String; no format is parsed or checked here, and it is null until set.
         */
        String birthday;

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }
    }

}
