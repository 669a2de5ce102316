/*
 * Loads the rejection reasons from "/api/cheWen.getRejectReasonList" as a PagedList of
 * RejectReason. A plain LoginParams goes to the base constructor. getSubPojoType returns a static
 * TypeReference that keeps the RejectReason element type for fastjson after erasure.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.RejectReason;

public class GetRejectReasonListApi extends PagedApiRequest<PagedList<RejectReason>> {

    public GetRejectReasonListApi() {
        super(new LoginParams());
    }

    /**
     * One instance is shared by every request of this class.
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
        return GetRejectReasonListApi.class.getSimpleName();
    }

    /**
     * 数据类型
     */
    private static final TypeReference<PagedList<RejectReason>> resultType = new TypeReference<PagedList<RejectReason>>() {
    };

    /**
     * APIPATH
     */
    public static final String apiPath = "/api/cheWen.getRejectReasonList";
}
