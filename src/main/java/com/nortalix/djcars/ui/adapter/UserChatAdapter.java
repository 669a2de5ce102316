/*
 * Shows one user's messages from a chat conversation, leaving out voice messages. It rebuilds the
 * inherited message list from every message in the conversation each time reloadMessages runs.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;

import com.easemob.chat.EMMessage;

import java.util.List;

public class UserChatAdapter extends ChatMessageAdapter {

    private final String username;

    public UserChatAdapter(Context context, String toChatUsername, String username) {
        super(context, toChatUsername);
        this.username = username;
    }

    @Override
    public void reloadMessages() {
        messages.clear();
        List<EMMessage> allMessages = conversation.getAllMessages();
        for (int i = 0; i < allMessages.size(); i++) {
            EMMessage msg = allMessages.get(i);
            // Match is by exact sender name; messages from other senders and any voice message are
            // dropped.
            if (msg.getFrom().equals(username) && msg.getType() != EMMessage.Type.VOICE) {
                messages.add(msg);
            }
        }
        notifyDataSetChanged();
    }
}
