/*
 * Fetches a UserInfo from user.getUserInfo, reusing the db model class as the result type, for the
 * pair of ids set on UserInfoParam.
 */
package com.nortalix.djcars.remote.api;

import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;

public class UserInfoRequest extends ApiRequest<UserInfo> {

    public static final String API_PATH = "/api/user.getUserInfo";

    public UserInfoRequest() {
        super(new UserInfoParam());
    }

    /**
     * Implements LoginParamSource directly rather than LoginParams. It carries uid and viewUid as
     * longs that stay 0 until set.
     */
    public static class UserInfoParam implements LoginParamSource {
        long uid;
        long viewUid;

        public long getViewUid() {
            return viewUid;
        }

        public void setViewUid(long viewUid) {
            this.viewUid = viewUid;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }
    }

    @Override
    public LoginParamSource getParam() {
        return getUserInfoParam();
    }

    public UserInfoParam getUserInfoParam() {
        // Casts the inherited param field; the base class reaches the same object through
        // getParam.
        return (UserInfoParam) param;
    }


    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return UserInfoRequest.class.getSimpleName();
    }
}
