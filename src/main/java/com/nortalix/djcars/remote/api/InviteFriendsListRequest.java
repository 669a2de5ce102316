/*
 * Requests a page of FriendsInfoPojo entries from user.getInviteFriendsList, scoped by a filter
 * value and a circleId. Callers fill the InviteFriendsListParam through getInviteFriendsParam. The
 * base class reads it back through getParam, while getSubPojoType provides the generic page type
 * for parsing.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.params.LoginParams;
import com.nortalix.djcars.remote.pojo.FriendsInfoPojo;
import com.nortalix.djcars.remote.pojo.PagedList;

public class InviteFriendsListRequest extends PagedApiRequest<PagedList<FriendsInfoPojo>> {

    public static final String API_PATH = "/api/user.getInviteFriendsList";

    /**
     * A static anonymous subclass shared by all instances keeps PagedList<FriendsInfoPojo> intact
     * for fastjson.
     */
    private static final TypeReference SUB_POJO_TYPE = new TypeReference<PagedList<FriendsInfoPojo>>(){};

    public InviteFriendsListRequest() {
        super(new InviteFriendsListParam());
    }

    public static class InviteFriendsListParam extends LoginParams {
        /**
         * No named constants are offered for this filter, unlike FansListRequest. Both fields
         * default to 0.
         */
        private int filter;
        private long circleId;


        public int getFilter() {
            return filter;
        }

        public void setFilter(int filter) {
            this.filter = filter;
        }

        public long getCircleId() {
            return circleId;
        }

        public void setCircleId(long circleId) {
            this.circleId = circleId;
        }
    }

    @Override
    public LoginParamSource getParam() {
        return getInviteFriendsParam();
    }

    public InviteFriendsListParam getInviteFriendsParam(){
        // Casts the inherited param field; a ClassCastException follows if it holds anything else.
        return (InviteFriendsListParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return InviteFriendsListRequest.class.getSimpleName();
    }

    @Override
    protected TypeReference getSubPojoType() {
        return SUB_POJO_TYPE;
    }

}
