/*
 * Requests the report-reason list at /api/sys.getAuditContentTypeList, with each reply typed as
 * PagedList<SelectType>. The constructor passes a plain LoginParams, and getSubPojoType() supplies
 * the shared TypeReference for deserialising the page.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.SelectType;

/**
 * 举报原因
 */
public class AuditContentTypeListApi extends PagedApiRequest<PagedList<SelectType>> {

    public static final String apiPath = "/api/sys.getAuditContentTypeList";
    private static final TypeReference pojoType = new TypeReference<PagedList<SelectType>>() {
    };

    /**
     * This class neither overrides getParam() nor offers a typed getter, so nothing here lets a
     * caller change the param after construction.
     */
    public AuditContentTypeListApi() {
        super(new LoginParams());
    }

    @Override
    protected TypeReference getSubPojoType() {
        return pojoType;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() {
        return AuditContentTypeListApi.class.getSimpleName();
    }
}
