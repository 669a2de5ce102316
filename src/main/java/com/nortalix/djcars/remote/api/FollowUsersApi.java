/*
 * Sends several user ids at once to /api/user.followUsers, with the reply typed as
 * PagedList<UserInfo> using the UserInfo model from the db package. The constructor installs a
 * FollowUsersParam, and a caller fills its id array through getRequest(). getParam() returns that
 * object, and getSubPojoType() supplies the shared TypeReference for the paged reply.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.PagedList;

/**
 * 批量关注 用户
 */
public class FollowUsersApi extends PagedApiRequest<PagedList<UserInfo>> {

    public static final String apiPath = "/api/user.followUsers";
    /**
     * An anonymous subclass so fastjson keeps the element type UserInfo at runtime.
     */
    private static final TypeReference pojoType =  new TypeReference<PagedList<UserInfo>>() {};

    public FollowUsersApi() {
        super(new FollowUsersParam());
    }

    public FollowUsersParam getRequest() {
        return (FollowUsersParam) param;
    }

    @Override
    protected String getApiPath() {
        return apiPath;
    }

    @Override
    protected String getTag() { return FollowUsersApi.class.getSimpleName(); }

    @Override
    protected TypeReference getSubPojoType() { return pojoType; }

    @Override
    public LoginParamSource getParam() {
        return getRequest();
    }

    public static class FollowUsersParam extends LoginParams {
        /**
         * Null until setFollowUids is called.
         */
        long[] followUids;

        public long[] getFollowUids() {
            return followUids;
        }

        /**
         * Stores the caller's array itself, not a copy, so later writes to that array change what
         * this param holds.
         */
        public void setFollowUids(long[] followUids) {
            this.followUids = followUids;
        }
    }
}
