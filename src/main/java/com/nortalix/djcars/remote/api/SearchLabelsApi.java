/*
 * Request for the label search endpoint, whose response type is a generic fastjson JSONObject
 * rather than a dedicated pojo. The constructor installs a SearchLabelsParams, and getParam
 * exposes it through getParams so callers can set keyword and count.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

public class SearchLabelsApi extends ApiRequest<com.alibaba.fastjson.JSONObject> {
    public final static String apiPath = "/api/search.searchLabels";
    @Override
    public LoginParamSource getParam() {
        return getParams();
    }
    public SearchLabelsApi() {
        super(new SearchLabelsParams());
    }

    public SearchLabelsParams getParams() {
        // This is valid only while param still holds the SearchLabelsParams created in the
        // constructor.
        return (SearchLabelsParams) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return SearchLabelsApi.class.getSimpleName();
    }

    public static class SearchLabelsParams extends LoginParams {
        String keyword;
        /**
         * Stays 0 unless setCount is called.
         */
        int count;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
