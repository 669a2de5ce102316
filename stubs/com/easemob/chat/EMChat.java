// Stands in for com.easemob.chat.EMChat of the Easemob 2.x chat SDK (not served by Maven): the SDK
// entry of the in-process chat server. Events raised before setAppInited() are held until then.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();

    private Context appContext;
    private boolean appInited;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    public void setAppInited() {
        appInited = true;
        EMChatManager.getInstance().flushHeldEvents();
    }

    boolean isAppInited() {
        return appInited;
    }
}
