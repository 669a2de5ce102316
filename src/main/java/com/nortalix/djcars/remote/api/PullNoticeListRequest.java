/*
 * Fetches a paged list of notices for the logged-in user. The URL comes from UriRegistry instead
 * of the plain path. The response is parsed into PagedList<Notice> through a stored fastjson
 * TypeReference. The parameter object has no fields; it reads the uid and session id from the
 * current online user each time they are requested.
 */
package com.nortalix.djcars.remote.api;

import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.nortalix.djcars.db.dao.UserInfoDao;
import com.nortalix.djcars.db.model.Notice;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.PagedApiRequest;
import com.nortalix.djcars.remote.params.LoginParamSource;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.remote.UriRegistry;
import com.nortalix.djcars.util.Logger;

public class PullNoticeListRequest extends PagedApiRequest<PagedList<Notice>> {

    private static final String API_PATH = "/api/user.pullNoticeList";
    /**
     * The anonymous TypeReference subclass keeps the generic type PagedList<Notice> available at
     * runtime, which a plain class literal would lose.
     */
    private static final TypeReference RESPONSE_TYPE =
            new TypeReference<PagedList<Notice>>() {};

    public PullNoticeListRequest() {
        super(new PullNoticeListParam());
    }

    @Override
    public LoginParamSource getParam() {
        return getTypedParam();
    }

    public PullNoticeListParam getTypedParam() {
        return (PullNoticeListParam) param;
    }

    @Override
    protected String getApiPath() {
        return API_PATH;
    }

    @Override
    protected String getTag() {
        return PullNoticeListRequest.class.getSimpleName();
    }

    /**
     * serialize = false keeps fastjson from writing this getter out as a JSON property when the
     * request object is serialized.
     */
    @JSONField(serialize = false)
    @Override
    public String getApiUrl() {
        // Routes the path through UriRegistry.buildPullNoticeUrl, which replaces the URL the base
        // class would otherwise use.
        return UriRegistry.buildPullNoticeUrl(getApiPath());
    }

    @Override
    protected TypeReference getSubPojoType() {
        return RESPONSE_TYPE;
    }

    public static class PullNoticeListParam implements LoginParamSource {

        /**
         * Looks up the online user on every call, so the value follows whoever is logged in at
         * that moment.
         */
        public long getUid() {
            UserInfo curUser = UserInfoDao.findOnlineUser();
            if (curUser == null) {
                Logger.warn("call getUid() in LoginParam but user haven't logged in");
                // Returns 0 and logs a warning instead of throwing when nobody is logged in.
                return 0;
            }
            return curUser.getUid();
        }

        public String getSid() {
            UserInfo curUser = UserInfoDao.findOnlineUser();
            if (curUser == null) {
                Logger.warn("call getSid() in LoginParam " +
                        " but user haven't logged in");
                // Returns an empty string and logs a warning when nobody is logged in, mirroring
                // getUid().
                return "";
            }
            return curUser.getSid();
        }

    }

}
