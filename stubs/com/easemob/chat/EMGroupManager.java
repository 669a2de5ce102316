// Stands in for com.easemob.chat.EMGroupManager of the Easemob 2.x chat SDK (not served by Maven).
// Group and room membership is kept by the in-process server (EMChatManager), so there is no local
// group store to load.
package com.easemob.chat;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    public void loadAllGroups() {
    }
}
