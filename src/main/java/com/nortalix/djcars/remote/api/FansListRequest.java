/*
 * Requests a page of FanInfo records from user.getFansList, with one integer filter on the param
 * object. Callers set the filter through getParams, and the base class reads the same object
 * through getParam. FANS_TYPE tells the parser to build PagedList<FanInfo>.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.FanInfo;
import com.nortalix.djcars.remote.pojo.PagedList;

public class FansListRequest extends PagedApiRequest<PagedList<FanInfo>> {

    public static final String API_PATH = "/api/user.getFansList";

    /**
     * Named filter values. setFilter accepts any int, and an unset filter is 0, the same value as
     * FILTER_MODE_0.
     */
    public static final int FILTER_MODE_0 = 0;
    public static final int FILTER_MODE_1 = 1;

    /**
     * The anonymous subclass keeps the FanInfo element type available to fastjson at runtime.
     */
    private static final TypeReference FANS_TYPE = new TypeReference<PagedList<FanInfo>>(){};

    public FansListRequest() {
        super(new FansListParam());
    }

    public static class FansListParam extends LoginParams {
        int filter;

        public int getFilter() {
            return filter;
        }

        public void setFilter(int filter) {
            this.filter = filter;
        }
    }

    @Override
    public LoginParamSource getParam() {
        return getParams();
    }

    public FansListParam getParams(){
        // Casts the inherited param field; a ClassCastException follows if it holds any other
        // type.
        return (FansListParam) param;
    }

    @Override
    protected TypeReference getSubPojoType() {
        return FANS_TYPE;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return FansListRequest.class.getSimpleName();
    }

}
