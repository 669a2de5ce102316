/*
 * Reads the logged-in user's uid and sid from the app's current UserInfo on every call, with no
 * caching, so the values follow login and logout. When no user is set, each getter logs a warning
 * and returns a fallback.
 */
package com.nortalix.djcars.remote.params;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.util.Logger;

/**
 * <code>LoginParams</code> represents current Logined UID and SID
 */
public class LoginParams implements LoginParamSource{

    public long getUid() {

        UserInfo userInfo = MainApp.getInstance().getUserInfo();

        if( userInfo == null) {

            Logger.warn("call getUid() in LoginParam but user haven't logged in");
            // 0 is the fallback uid, so callers cannot tell "not logged in" from a real uid of 0
            // by the value alone.
            return 0;
        }

        return userInfo.getUid();
    }

    public String getSid() {

        UserInfo userInfo = MainApp.getInstance().getUserInfo();

        if( userInfo == null) {
            Logger.warn("call getSid() in LoginParam  but user haven't logged in");
            // An empty string is the fallback sid, matching the uid getter's 0 fallback.
            return "";
        }

        return userInfo.getSid();
    }
}
