/*
 * Backs a ListView of chat messages for one conversation, which it gets from EMChatManager in the
 * constructor. reloadMessages or reloadSortedMessages copy the conversation's messages into a
 * local list and notify the list. They leave out messages the user sent whose msgType attribute is
 * 4. For each position, getItemViewType picks one of twelve built-in type codes from the message
 * kind and direction, or a higher code from an optional MessageRowFactory. getView then creates or
 * reuses a ChatRow and binds the message, the item listener and the check state to it. Avatar,
 * timestamp and bubble-background settings are only stored here and handed out through getters to
 * the rows, each of which is given this adapter.
 */
package com.nortalix.djcars.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.ui.widget.easeui.EaseChatMessageList;
import com.nortalix.djcars.ui.widget.easeui.chat.ChatRow;
import com.nortalix.djcars.ui.widget.easeui.chat.FileMessageView;
import com.nortalix.djcars.ui.widget.easeui.chat.ImageMessageView;
import com.nortalix.djcars.ui.widget.easeui.chat.MessageRowFactory;
import com.nortalix.djcars.ui.widget.easeui.chat.SelectableRow;
import com.nortalix.djcars.ui.widget.easeui.chat.ChatTextRow;
import com.nortalix.djcars.ui.widget.easeui.chat.VoiceRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {

    /**
     * Built-in view type codes 0 to 11; getViewTypeCount counts these as 12, and custom row types
     * are numbered from 12 upward.
     */
    private final static int TYPE_TXT_RECEIVED = 0;
    private final static int TYPE_TXT_SENT = 1;
    private final static int TYPE_IMAGE_SENT = 2;
    private final static int TYPE_LOCATION_SENT = 3;
    private final static int TYPE_LOCATION_RECEIVED = 4;
    private final static int TYPE_IMAGE_RECEIVED = 5;
    private final static int TYPE_VOICE_SENT = 6;
    private final static int TYPE_VOICE_RECEIVED = 7;
    private final static int TYPE_VIDEO_SENT = 8;
    private final static int TYPE_VIDEO_RECEIVED = 9;
    private final static int TYPE_FILE_SENT = 10;
    private final static int TYPE_FILE_RECEIVED = 11;

    private String conversationId;
    /**
     * Fetched once in the constructor; both reload methods read from it, so the conversation id
     * cannot change after construction.
     */
    protected EMConversation conversation;
    /**
     * Only the reload methods fill this list, so a new adapter shows no rows until one of them has
     * run.
     */
    protected List<EMMessage> messages = new ArrayList<EMMessage>();
    private Context context;

    private boolean showAvatar;
    private boolean showTimestamp;
    private Drawable receiveBackground, sendBackground;

    private EaseChatMessageList.MessageItemListener messageListener;
    /**
     * selectMode and listView are read in getView to put SelectableRow rows into check mode;
     * without setListView every such row is shown unchecked.
     */
    private boolean selectMode;
    private ListView listView;

    private MessageRowFactory customViewProvider;

    @Override
    public Object getItem(int i) {
        return getMessage(i);
    }

    public ChatMessageAdapter(Context context, String conversationId) {
        this.context = context;
        this.conversationId = conversationId;
        conversation = EMChatManager.getInstance().getConversation(conversationId);
    }

    public EMMessage getMessage(int i){
        // Returns null when i is at or past the end of the list, which getItemViewType turns into
        // type -1.
        return messages != null && i < messages.size() ? messages.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public int getViewTypeCount() {
        // A factory reporting 3 custom types gives 15 in total: codes 0 to 11 built in, plus 12 to
        // 14 custom.
        if(customViewProvider != null){
            int customTypeRange = customViewProvider.getViewTypeCount();
            return customTypeRange > 0 ? 12 + customTypeRange : 12;
        }else{
            return 12;
        }
    }

    @Override
    public int getItemViewType(int position) {
        EMMessage message = getMessage(position);

        // Stays -1 when there is no message at the position or its kind is not matched below.
        int type = -1;
        if(message == null){
            return type;
        }

        if(customViewProvider != null){
            int customType = customViewProvider.getItemViewType(message);
            // A custom type k maps to 11 + k, so 1 becomes 12 and 3 becomes 14; zero or a negative
            // value means the factory does not handle this message, and the built-in mapping is
            // used.
            if(customType > 0){
                return 11 + customType;
            }
        }

        // A chat-room message that arrives as received but comes from the current user's uid is
        // switched to SEND on the message object itself, so it is typed and drawn as the user's
        // own message from then on.
        if(message.getChatType() == ChatType.ChatRoom && message.direct == Direct.RECEIVE
                && message.getFrom().equals(String.valueOf(MainApp.getInstance().getUserInfo().getUid()))){
            message.direct = Direct.SEND;
        }
        if (message.getType() == Type.TXT){
            type = message.direct == Direct.RECEIVE ? TYPE_TXT_RECEIVED : TYPE_TXT_SENT;
        }else if (message.getType() == Type.IMAGE){
            type = message.direct == Direct.RECEIVE ? TYPE_IMAGE_RECEIVED : TYPE_IMAGE_SENT;
        }else if (message.getType() == Type.LOCATION){
            type = message.direct == Direct.RECEIVE ? TYPE_LOCATION_RECEIVED : TYPE_LOCATION_SENT;
        }else if (message.getType() == Type.VOICE){
            type = message.direct == Direct.RECEIVE ? TYPE_VOICE_RECEIVED : TYPE_VOICE_SENT;
        }else if (message.getType() == Type.VIDEO){
            type = message.direct == Direct.RECEIVE ? TYPE_VIDEO_RECEIVED : TYPE_VIDEO_SENT;
        }else if (message.getType() == Type.FILE){
            type = message.direct == Direct.RECEIVE ? TYPE_FILE_RECEIVED : TYPE_FILE_SENT;
        }
        return type;
    }

    protected ChatRow createItemView(Context context, EMMessage message, int position){

        ChatRow chatRow = null;

        // The factory gets the first chance to build a row; if it returns null, the built-in
        // switch below decides.
        if(customViewProvider != null){
            ChatRow customView = customViewProvider.createRow(message, position, this);
            if (customView != null) {
                chatRow = customView;
            }
        }

        if(chatRow == null){
            // LOCATION and VIDEO have type codes but no built-in row here, so unless the factory
            // handles them this returns null.
            switch (message.getType()) {
                case IMAGE:
                    chatRow = new ImageMessageView(context, message, position, this);
                    break;
                case TXT:
                    chatRow = new ChatTextRow(context, message, position, this);
                    break;
                case VOICE:
                    chatRow = new VoiceRow(context, message, position, this);
                    break;
                case FILE:
                    chatRow = new FileMessageView(context, message, position, this);
                    break;
                default:
                    break;
            }
        }
        return chatRow;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = getMessage(position);
        // ListView passes back a recycled view only of the same view type, so a reused ChatRow
        // already fits this kind of message and only needs rebinding.
        ChatRow chatRow = convertView instanceof ChatRow ? (ChatRow) convertView : null;
        if(chatRow == null){
            chatRow = createItemView(context, message, position);
        }
        if(chatRow == null){
            // No row exists for this message type, so an empty view stands in for it.
            return convertView != null ? convertView : new View(context);
        }

        if (chatRow instanceof SelectableRow) {
            SelectableRow selectableRow = (SelectableRow) chatRow;
            // The check state is read from the ListView on every bind because recycled rows keep
            // the state of the message they showed before.
            selectableRow.setCheckMode(selectMode, listView != null && listView.isItemChecked(position));
        }

        // Rebinding on every call is required because a reused row still holds its previous
        // message and position.
        chatRow.setMessage(message, position, messageListener);

        return chatRow;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setShowAvatar(boolean showAvatar){
        this.showAvatar = showAvatar;
    }
    
    public void setShowTimestamp(boolean showTimestamp){
        this.showTimestamp = showTimestamp;
    }

    public void setReceiveBackground(Drawable receiveBackground) {
        this.receiveBackground = receiveBackground;
    }

    public void setSendBackground(Drawable sendBackground) {
        this.sendBackground = sendBackground;
    }

    public void setMessageListener(EaseChatMessageList.MessageItemListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setCustomViewProvider(MessageRowFactory customViewProvider) {
        this.customViewProvider = customViewProvider;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }
    
    public boolean isShowTimestamp(){
        return showTimestamp;
    }

    public Drawable getReceiveBackground() {
        return receiveBackground;
    }

    public Drawable getSendBackground() {
        return sendBackground;
    }

    public void reloadMessages(){
        // Clearing first stops repeated reloads from adding the same messages twice.
        messages.clear();
        for (int i = 0; i < conversation.getAllMessages().size(); i++) {
            EMMessage message = conversation.getMessage(i);
            if(!(message.direct == EMMessage.Direct.SEND && message.getIntAttribute("msgType", -1) == 4)){ //过滤自己发送的msgType为4的消息
                messages.add(message);
            }
        }
        notifyDataSetChanged();
    }

    public void reloadSortedMessages(){
        messages.clear();
        for (int i = 0; i < conversation.getAllMessages().size(); i++) {
            EMMessage message = conversation.getMessage(i);
            if(!(message.direct == EMMessage.Direct.SEND && message.getIntAttribute("msgType", -1) == 4)){ //过滤自己发送的msgType为4的消息
                messages.add(message);
            }
        }

        // Orders by message time, oldest first: times 30, 10, 20 become 10, 20, 30. Equal times
        // compare as 0, and Collections.sort is stable, so those keep their conversation order.
        Collections.sort(messages, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                EMMessage message1 = (EMMessage) o1;
                EMMessage message2 = (EMMessage) o2;
                if(message1.getMsgTime() == message2.getMsgTime()){
                    return 0;
                }else if(message1.getMsgTime() > message2.getMsgTime()) {
                    return 1;
                }else {
                    return -1;
                }
            }
        });

        notifyDataSetChanged();
    }

    /**
     * Notifying forces a rebind, so every visible SelectableRow picks up the new mode in getView.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }
}
