package com.nortalix.djcars.persis.event;

import com.nortalix.djcars.db.model.UserInfo;

/**
 * Posted after logging in, with the logged-in user.
 */
public class UserInfoEvent {

    public final UserInfo userInfo;

    public UserInfoEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
