/*
 * Chat adapter whose reloadMessages leaves out every message sent from the given user name and
 * every voice message. Its item ids come from message ids and are reported as stable.
 */
package com.nortalix.djcars.ui.adapter;

import android.content.Context;

import com.easemob.chat.EMMessage;

import java.util.List;

public class ExcludeUserMessageAdapter extends ChatMessageAdapter {

    private final String userName;

    public ExcludeUserMessageAdapter(Context context, String conversationId, String userName) {
        super(context, conversationId);
        this.userName = userName;
    }

    @Override
    public void reloadMessages() {
        messages.clear();
        List<EMMessage> list = conversation.getAllMessages();

        for(int i = 0; i < list.size(); i ++){
            EMMessage message = list.get(i);
            // Unlike the parent's reload, this one does not apply the msgType 4 filter;
            // reloadSortedMessages is not overridden, so it still uses the parent's filter.
            if(message.getFrom().equals(userName) || message.getType() == EMMessage.Type.VOICE){
                continue;
            }
            messages.add(message);
        }

        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is derived from the message id, so each message keeps its own id.
        return getMessage(position).getMsgId().hashCode();
    }

    @Override
    public boolean hasStableIds() {
        // Lets the ListView match items by id rather than by position when the data changes.
        return true;
    }
}
