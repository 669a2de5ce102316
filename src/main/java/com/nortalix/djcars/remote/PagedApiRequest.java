/*
 * Adds a PageParams object, which is serialized into the request body through getPage, and a
 * TypeReference that ApiRequest.getResponseRet uses instead of the raw class to parse response
 * data.
 */
package com.nortalix.djcars.remote;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.PageParams;

/**
 * 支持分页的Api请求
 *
 */
public abstract class PagedApiRequest<T> extends ApiRequest<T> {
    //分页参数
    PageParams page;

    protected PagedApiRequest(LoginParamSource param) {
        super(param);

        page = new PageParams();
    }

    public PageParams getPage() {
        return page;
    }

    public void setPage(PageParams page) {
        this.page = page;
    }

    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    protected abstract TypeReference getSubPojoType();
}
