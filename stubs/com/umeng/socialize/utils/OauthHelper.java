// Stands in for com.umeng.socialize.utils.OauthHelper of the Umeng Social SDK 6.x (not served by
// Maven): whether a platform holds a sign-in token. Tokens come only from the platform's own app,
// which is not here, so none is ever held.
package com.umeng.socialize.utils;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class OauthHelper {
    public static boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        return false;
    }
}
