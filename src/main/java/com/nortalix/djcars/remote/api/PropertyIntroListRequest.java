/*
 * Fetches a PagedList<String> from question.getPropertyIntroList with a bare LoginParams. It
 * extends ApiRequest rather than PagedApiRequest and passes no TypeReference.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;

public class PropertyIntroListRequest extends ApiRequest<PagedList<String>>{

    public static final String API_PATH = "/api/question.getPropertyIntroList";


    public PropertyIntroListRequest() {
        super(new LoginParams());
    }

    @Override
    public LoginParamSource getParam() {
        return getPropertyIntroParam();
    }

    public LoginParams getPropertyIntroParam(){
        // Returns LoginParams, the same type the constructor passes to super.
        return (LoginParams) param;
    }


    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return PropertyIntroListRequest.class.getSimpleName();
    }

}
