/*
 * Fetches the question settings from "/api/question.getQaSettingInfo" as a QaSettings object.
 * There are no request-specific fields, so the constructor creates a plain LoginParams and both
 * getRequest and getParam return it.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.QaSettings;

public class GetQaSettingInfoApi extends ApiRequest<QaSettings> {

    public GetQaSettingInfoApi() {
        super(new LoginParams());
    }

    public LoginParams getRequest() {
        return (LoginParams) param;
    }

    @Override
    public LoginParamSource getParam() {
        return getRequest();
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return GetQaSettingInfoApi.class.getSimpleName();
    }

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/question.getQaSettingInfo";
}
