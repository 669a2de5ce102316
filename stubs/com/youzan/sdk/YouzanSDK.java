// Stands in for com.youzan.sdk.YouzanSDK of the Youzan mall SDK (not served by Maven): the mall pages
// are plain web pages here, so there is nothing to set up beyond the client id.
package com.youzan.sdk;

import android.content.Context;

public class YouzanSDK {
    private static String clientId;

    public static void init(Context context, String id) {
        clientId = id;
    }
}
