/*
 * Chooses a row for text and voice messages: text becomes an AtTextRow with type 2, voice becomes
 * a VoiceRow with type 1, and anything else gets type 0 and a null row. getItemViewType and
 * createRow test the message type in the same order, so their results agree.
 */
package com.nortalix.djcars.ui.widget.easeui.chat;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/**
 * 文字和语音消息工厂
 */
public class TextVoiceRowFactory implements MessageRowFactory {
    private static final int TYPE_VOICE = 1;
    private static final int TYPE_TEXT = 2;

    private final Activity activity;

    public TextVoiceRowFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(EMMessage message) {
        return message.getType() == EMMessage.Type.TXT ?
                TYPE_TEXT : message.getType() == EMMessage.Type.VOICE ? TYPE_VOICE : 0;
    }

    @Override
    public ChatRow createRow(EMMessage message, int position, BaseAdapter adapter) {
        return message.getType() == EMMessage.Type.TXT ? new AtTextRow(activity, message, position, adapter)
                : message.getType() == EMMessage.Type.VOICE ? new VoiceRow(activity, message, position, adapter) : null;
    }
}
