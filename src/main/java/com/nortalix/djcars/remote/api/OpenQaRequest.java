/*
 * Builds the request that opens question answering for the current user. The nested holder carries
 * a rank string, a text description and a unit price. Callers set these through getTypedParam().
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class OpenQaRequest extends ApiRequest {


    public static final String API_PATH = "/api/user.openQa";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public OpenQaRequest() {
        super(new OpenQaParam());
    }

    public OpenQaParam getTypedParam() {
        // Casts the inherited param field and throws ClassCastException if it is not an
        // OpenQaParam.
        return (OpenQaParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return OpenQaRequest.class.getSimpleName();
    }

    public static class OpenQaParam extends LoginParams {
        /**
         * A null rank stays null, because no default is given.
         */
        private String rank; //（推优50问,周溢价）（注：推优50问必传此参数，则周溢价不需要传此参数）

        private String desc; // string	文字描述

        /**
         * The price is held as a float, so a value passes through binary floating point instead of
         * being stored as an exact decimal.
         */
        private float cash;	// 单价（元）

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public float getCash() {
            return cash;
        }

        public void setCash(float cash) {
            this.cash = cash;
        }
    }

}
