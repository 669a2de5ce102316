/*
 * Fetches a page of plain strings from sys.filter.getFilterWords. Its param type holds no fields
 * and implements LoginParamSource directly. The request therefore varies only in its endpoint
 * path, its tag and the TypeReference for PagedList<String>.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.PagedList;

/**
 * 请求获取过滤词汇
 */
public class FilterWordsRequest extends PagedApiRequest<PagedList<String>>{

    public static final String API_PATH = "/api/sys.filter.getFilterWords";

    /**
     * Keeps the String element type of the page visible to fastjson despite erasure.
     */
    private static final TypeReference SUB_POJO_TYPE = new TypeReference<PagedList<String>>(){};

    public FilterWordsRequest() {
        super(new FilterWordsParam());
    }
        
    /**
     * Has no fields, so getFilterWordsParam returns a typed handle with nothing to set.
     */
    public static class FilterWordsParam implements LoginParamSource{
        
    }

    @Override
    public LoginParamSource getParam() {
        return getFilterWordsParam();
    }


    public FilterWordsParam getFilterWordsParam(){
        return (FilterWordsParam) param;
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
        return FilterWordsRequest.class.getSimpleName();
    }
}
