/*
 * Paged request for the post category list. It gives PagedApiRequest its API path, a log tag and
 * the fastjson TypeReference used to parse each page into PagedList<IdNamePojo>, and it sends only
 * the default LoginParams.
 */
package com.nortalix.djcars.remote.request;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.pojo.IdNamePojo;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;

/**
 * 功能：帖子分类列表
 */
public class CategoryListRequest extends PagedApiRequest<PagedList<IdNamePojo>> {

    public static final String API_PATH = "/api/post.getCategoryList";

    /**
     * The anonymous subclass keeps the full generic type that a plain Class object loses at
     * runtime; it is built once and shared.
     */
    private static final TypeReference pojoType = new TypeReference<PagedList<IdNamePojo>>() {
    };

    public CategoryListRequest() {
        super(new LoginParams());
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return CategoryListRequest.class.getSimpleName();
    }

    @Override
    protected TypeReference getSubPojoType() {
        return pojoType;
    }
}
