// Stands in for com.easemob.chat.EMChatRoom of the Easemob 2.x chat SDK (not served by Maven).
package com.easemob.chat;

public class EMChatRoom {
    private final String roomId;
    private final String name;

    EMChatRoom(String roomId, String name) {
        this.roomId = roomId;
        this.name = name;
    }

    public String getUsername() {
        return roomId;
    }

    public String getName() {
        return name;
    }
}
