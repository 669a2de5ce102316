/*
 * Searches "/api/cheWen.getSearchKolList" by keyword and types the reply as a PagedList of
 * KolUser. The constructor builds a GetSearchKolListParams, callers set the keyword through
 * getRequest, and getParam returns the same instance to the base. getSubPojoType gives the static
 * TypeReference that keeps PagedList<KolUser> intact for fastjson after erasure.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.KolUser;
import com.nortalix.djcars.remote.pojo.PagedList;

public class GetSearchKolListApi extends PagedApiRequest<PagedList<KolUser>> {

    public GetSearchKolListApi() {
        super(new GetSearchKolListParams());
    }

    public GetSearchKolListParams getRequest() {
        return (GetSearchKolListParams) param;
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
        return GetSearchKolListApi.class.getSimpleName();
    }

    @Override
    protected TypeReference getSubPojoType() {
        return resultType;
    }

    /**
     * 数据类型
     */
    private static final TypeReference<PagedList<KolUser>> resultType = new TypeReference<PagedList<KolUser>>() {
    };

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/cheWen.getSearchKolList";

    /**
     * keyword is a reference type, so it stays null until set. An empty string and null are not
     * told apart here.
     */
    public static class GetSearchKolListParams extends LoginParams {

        /**
         * 关键字
         */
        private String keyword;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
