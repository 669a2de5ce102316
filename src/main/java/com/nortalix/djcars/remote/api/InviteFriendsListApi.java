/*
 * Describes a paged request for a user's invite-friends list whose results decode as
 * PagedList<FriendsInfoPojo>. The constructor hands a new InviteFriendsListParams to
 * PagedApiRequest. getParam and getInviteFriendsParam both return that same object cast back to
 * its type, so callers set circleId, filter and keyword through either one.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.FriendsInfoPojo;
import com.nortalix.djcars.remote.pojo.PagedList;

public class InviteFriendsListApi extends PagedApiRequest<PagedList<FriendsInfoPojo>> {

    public static final String apiPath = "/api/user.getInviteFriendsList";

    /**
     * This anonymous TypeReference subclass keeps the full generic type
     * PagedList<FriendsInfoPojo>, which erasure would drop from a plain Class. It is built once
     * and shared by every instance.
     */
    private static final TypeReference pojoType = new TypeReference<PagedList<FriendsInfoPojo>>() {
    };

    @Override
    public LoginParamSource getParam() {
        return getInviteFriendsParam();
    }

    public InviteFriendsListApi() {
        super(new InviteFriendsListParams());
    }

    public InviteFriendsListParams getInviteFriendsParam() {
        // The cast holds while param is still the object passed to super in the constructor.
        return (InviteFriendsListParams) param;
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
        // For example, this returns "InviteFriendsListApi".
        return InviteFriendsListApi.class.getSimpleName();
    }

    public static class InviteFriendsListParams extends LoginParams {
        private long circleId;
        private int filter;
        private String keyword;

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }

        public int getFilter() {
            return filter;
        }

        public void setFilter(int filter) {
            this.filter = filter;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }

}
