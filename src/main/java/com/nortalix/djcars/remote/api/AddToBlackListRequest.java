/*
 * Builds the request for the "/api/user.addToBlackList" endpoint: the constructor hands a fresh
 * AddToBlackListParam to ApiRequest, and getParam and getAddToBlackListParam cast the inherited
 * param field back to that type so callers can fill in the ids to block.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;

/**
 * 功能：添加黑名单
 */
public class AddToBlackListRequest extends ApiRequest {

    public static final String API_PATH = "/api/user.addToBlackList";

    public AddToBlackListRequest() {
        super(new AddToBlackListParam());
    }

    public static class AddToBlackListParam extends LoginParams {

        /**
         * Ids to add, null until setIds is called; the setter keeps the caller's array by
         * reference, so later edits to that array still change what this param carries.
         */
        long[] ids;

        public long[] getIds() {
            return ids;
        }

        public void setIds(long[] ids) {
            this.ids = ids;
        }
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return AddToBlackListRequest.class.getSimpleName();
    }

    @Override
    public LoginParamSource getParam() {
        return getAddToBlackListParam();
    }

    public AddToBlackListParam getAddToBlackListParam() {
        return (AddToBlackListParam) param;
    }

}
