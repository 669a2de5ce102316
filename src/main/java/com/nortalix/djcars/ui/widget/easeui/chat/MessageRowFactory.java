package com.nortalix.djcars.ui.widget.easeui.chat;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

/**
 * 消息项工厂
 */
public interface MessageRowFactory {
    /**
     * 获取类型的数量
     */
    int getViewTypeCount();

    /**
     * 获取消息类型
     */
    int getItemViewType(EMMessage message);

    /**
     * 创建消息项
     */
    ChatRow createRow(EMMessage message, int position, BaseAdapter adapter);
}
