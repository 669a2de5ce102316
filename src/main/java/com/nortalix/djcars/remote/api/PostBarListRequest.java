/*
 * Requests a page of PostBarInfoPojo from bar.getPostBarList, the list counterpart of
 * PostBarInfoRequest. Its param subclass adds no fields of its own, and getSubPojoType supplies
 * the generic page type the base class needs for parsing.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.PostBarInfoPojo;

public class PostBarListRequest extends PagedApiRequest<PagedList<PostBarInfoPojo>> {

    public static final String API_PATH = "/api/bar.getPostBarList";

    /**
     * The anonymous subclass keeps PagedList<PostBarInfoPojo> intact for fastjson at runtime.
     */
    private static final TypeReference SUB_POJO_TYPE = new TypeReference<PagedList<PostBarInfoPojo>>(){};

    public PostBarListRequest() {
        super(new PostBarListParam());
    }

    /**
     * Adds no fields; getPostBarListParam returns it typed.
     */
    public static class PostBarListParam extends LoginParams {
        
    }

    @Override
    public LoginParamSource getParam() {
        return getPostBarListParam();
    }

    public PostBarListParam getPostBarListParam(){
        return (PostBarListParam) param;
    }

    @Override
    protected TypeReference getSubPojoType() {
        return SUB_POJO_TYPE;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return PostBarListRequest.class.getSimpleName();
    }
}
