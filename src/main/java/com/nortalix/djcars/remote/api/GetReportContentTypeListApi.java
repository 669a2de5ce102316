/*
 * Fetches the content report types from "/api/sys.getReportContentTypeList", typed as a PagedList
 * of SelectType, the same shape the account report list uses. The constructor passes a plain
 * LoginParams. The static TypeReference returned by getSubPojoType keeps the generic element type
 * for fastjson.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.SelectType;

public class GetReportContentTypeListApi extends PagedApiRequest<PagedList<SelectType>> {

    public GetReportContentTypeListApi() {
        super(new LoginParams());
    }

    /**
     * Each call returns the same static instance.
     */
    @Override
    protected TypeReference getSubPojoType() {
        return resultType;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return GetReportContentTypeListApi.class.getSimpleName();
    }

    /**
     * 数据类型
     */
    private static final TypeReference<PagedList<SelectType>> resultType = new TypeReference<PagedList<SelectType>>() {
    };

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/sys.getReportContentTypeList";
}
