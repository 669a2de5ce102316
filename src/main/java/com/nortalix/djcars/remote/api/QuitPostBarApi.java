/*
 * Mirrors JoinPostBarApi, but sends the post bar ID to "/api/bar.quitPostBar" and declares Object
 * as the reply type. getTypedParam casts the inherited param field back to the QuitPostBarParams
 * made in the constructor, and getParam returns the same object.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 退出帖吧
 */
public class QuitPostBarApi extends ApiRequest<Object> {
    public QuitPostBarApi() {
        super(new QuitPostBarParams());
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return QuitPostBarApi.class.getSimpleName();
    }

    public QuitPostBarParams getTypedParam(){
        return (QuitPostBarParams)param;
    }
    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/bar.quitPostBar";

    public static class QuitPostBarParams extends LoginParams {
        /**
         * An int ID that stays 0 unless setPostBarId is called.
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
