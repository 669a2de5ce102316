/*
 * Sends a post bar ID to "/api/bar.joinPostBar" through a raw ApiRequest that declares no reply
 * type. getTypedParam casts the JoinPostBarParams made in the constructor back to its type, and
 * getParam returns the same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 加入帖吧
 */
public class JoinPostBarApi extends ApiRequest {
    public JoinPostBarApi() {
        super(new JoinPostBarParams());
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return JoinPostBarApi.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public JoinPostBarParams getTypedParam(){
        return (JoinPostBarParams)param;
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/bar.joinPostBar";

    public static class JoinPostBarParams extends LoginParams {
        /**
         * The ID is an int, narrower than the long IDs used by the other requests, and stays 0
         * until set.
         */
        int postBarId;

        public int getPostBarId() {
            return postBarId;
        }

        public void setPostBarId(int postBarId) {
            this.postBarId = postBarId;
        }
    }
}
