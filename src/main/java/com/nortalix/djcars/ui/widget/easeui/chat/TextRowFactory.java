/*
 * Builds a ChatTextRow for text messages. Other message types get view type 0 and no row, because
 * createRow returns null for them.
 */
package com.nortalix.djcars.ui.widget.easeui.chat;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/**
 * 文字消息工厂
 */
public class TextRowFactory implements MessageRowFactory {
    private final Activity activity;

    public TextRowFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(EMMessage message) {
        return message.getType() == EMMessage.Type.TXT ? 1 : 0;
    }

    @Override
    public ChatRow createRow(EMMessage message, int position, BaseAdapter adapter) {
        return message.getType() == EMMessage.Type.TXT ? new ChatTextRow(activity, message, position, adapter)
                : null;
    }
}
