/*
 * Builds the "/api/user.changeAskCash" request with a single float amount, held in a
 * ChangeAskCashParam that the constructor creates and getTypedParam casts back from the inherited
 * param field.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class ChangeAskCashRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.changeAskCash";

    public ChangeAskCashRequest() {
        super(new ChangeAskCashParam());
    }

    public static class ChangeAskCashParam extends LoginParams {

        /**
         * A float, 0 when unset; e.g. 9.9 is stored as about 9.8999996.
         */
        private float cash;

        public float getCash() {
            return cash;
        }

        public void setCash(float cash) {
            this.cash = cash;
        }

    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return ChangeAskCashRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public ChangeAskCashParam getTypedParam() {
        return (ChangeAskCashParam) param;
    }

}
