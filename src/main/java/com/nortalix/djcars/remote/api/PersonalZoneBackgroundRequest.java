/*
 * Sets the personal zone background through API_PATH. The constructor gives ApiRequest a
 * PersonalZoneBackgroundParam, and callers set backgroundId on the object returned by
 * typedParam(). getParam() returns that same object as a LoginParamSource.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class PersonalZoneBackgroundRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.updatePersonalZoneBackground";

    @Override
    public LoginParamSource getParam() {
        return typedParam();
    }

    public PersonalZoneBackgroundRequest() {
        super(new PersonalZoneBackgroundParam());
    }

    /**
     * The cast holds while param is the constructor's object.
     */
    public PersonalZoneBackgroundParam typedParam() {
        return (PersonalZoneBackgroundParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return PersonalZoneBackgroundRequest.class.getSimpleName();
    }

    @SuppressWarnings("unused")
    public static class PersonalZoneBackgroundParam extends LoginParams {

        /**
         * Defaults to 0 when setBackgroundId is never called, and the setter accepts any long
         * without checking it.
         */
        long backgroundId;

        public long getBackgroundId() {
            return backgroundId;
        }

        public void setBackgroundId(long backgroundId) {
            this.backgroundId = backgroundId;
        }
    }
}
