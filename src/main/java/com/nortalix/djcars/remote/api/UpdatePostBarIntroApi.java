/*
 * Wraps the bar.updatePostBarIntro call. The constructor supplies an UpdatePostBarIntroParam, and
 * callers set the introduction text and postBarId through getTypedParam. getParam, getApiPath and
 * getTag then report that param, the fixed path and the simple class name.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.params.LoginParamSource;

public class UpdatePostBarIntroApi extends ApiRequest<Object> {
    public static final String API_PATH = "/api/bar.updatePostBarIntro";

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public UpdatePostBarIntroApi() {
        super(new UpdatePostBarIntroParam());
    }

    public UpdatePostBarIntroParam getTypedParam(){
        // The cast works only while param is still the UpdatePostBarIntroParam given to super.
        return (UpdatePostBarIntroParam)param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UpdatePostBarIntroApi.class.getSimpleName();
    }

    public static class UpdatePostBarIntroParam
        extends LoginParams {
        /**
         * introduction stays null and postBarId stays 0 until they are set; the setters store
         * values without checks.
         */
        String introduction;
        int postBarId;

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public int getPostBarId() {
            return postBarId;
        }

        public void setPostBarId(int postBarId) {
            this.postBarId = postBarId;
        }
    }
}
