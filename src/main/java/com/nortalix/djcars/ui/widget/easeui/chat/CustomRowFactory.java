/*
 * Maps invitation-related text messages to their row classes. getItemViewType classifies a message
 * by its direction and its "msgType" attribute, and createRow builds the row for that type.
 */
package com.nortalix.djcars.ui.widget.easeui.chat;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/**
 * 自定义的聊天行工厂
 */
public class CustomRowFactory implements MessageRowFactory {
    private final Activity activity;

    /**
     * Type values 1 to 3; 0 means the message is none of them.
     */
    private final int TYPE_ACCEPT = 1;
    private final int TYPE_INVITE = 2;
    private final int TYPE_SEND_INVITE = 3;

    public CustomRowFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(EMMessage message) {
        // Only TXT messages are classified. A received message with msgType 4 gives TYPE_ACCEPT, a
        // received one with 3 gives TYPE_INVITE, and a sent one with 3 gives TYPE_SEND_INVITE. An
        // absent attribute reads as -1 and, like any other value, gives 0.
        if (message.getType() == EMMessage.Type.TXT) {
            int msgType = message.getIntAttribute("msgType", -1);
            if (message.direct == EMMessage.Direct.RECEIVE) {
                if (msgType == 4) {
                    return TYPE_ACCEPT;
                } else if (msgType == 3) {
                    return TYPE_INVITE;
                }
            } else if (message.direct == EMMessage.Direct.SEND) {
                if (msgType == 3) {
                    return TYPE_SEND_INVITE;
                }
            }
        }

        return 0;
    }

    @Override
    public ChatRow createRow(EMMessage message, int position, BaseAdapter adapter) {
        // Type 0 matches no case, so null is returned for messages this factory does not handle.
        ChatRow row = null;
        switch (getItemViewType(message)) {
            case TYPE_ACCEPT:
                row = new InvitationRow(activity, message, position, adapter);
                break;
            case TYPE_INVITE:
                row = new ReceiveInviteRow(activity, message, position, adapter);
                break;
            case TYPE_SEND_INVITE:
                row = new SendInviteRow(activity, message, position, adapter);
                break;
        }
        return row;
    }
}
