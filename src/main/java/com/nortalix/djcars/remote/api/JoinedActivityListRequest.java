/*
 * Requests a page of SimplePostInfo entries from user.getJoinedActivityList. The param subclass
 * adds no fields to LoginParams. The request differs from its siblings only in its path, its tag
 * and its result type.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.pojo.SimplePostInfo;

public class JoinedActivityListRequest extends PagedApiRequest<PagedList<SimplePostInfo>> {

    public static final String API_PATH = "/api/user.getJoinedActivityList";

    /**
     * The anonymous subclass preserves PagedList<SimplePostInfo> as a runtime type for fastjson.
     */
    private static final TypeReference SUB_POJO_TYPE = new TypeReference<PagedList<SimplePostInfo>>(){};

    public JoinedActivityListRequest() {
        super(new JoinedActivityListParam());
    }

    /**
     * Adds no fields to LoginParams.
     */
    public static class JoinedActivityListParam extends LoginParams {

    }

    @Override
    public LoginParamSource getParam() {
        return getJoinedActivityParam();
    }

    public JoinedActivityListParam getJoinedActivityParam(){
        // Casts the inherited param field to JoinedActivityListParam.
        return (JoinedActivityListParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return JoinedActivityListRequest.class.getSimpleName();
    }

    @Override
    protected TypeReference getSubPojoType() {
        return SUB_POJO_TYPE;
    }

}
