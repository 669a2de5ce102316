// Stands in for com.easemob.chat.EMConversation of the Easemob 2.x chat SDK (not served by Maven):
// one conversation of one user on the in-process chat server. It keeps every message (the "store")
// and the window of messages loaded so far, which grows as older pages are loaded.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String userName;
    private final EMConversationType type;
    private final List<EMMessage> stored = new ArrayList<EMMessage>();
    private final List<EMMessage> loaded = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String userName, EMConversationType type) {
        this.userName = userName;
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public EMConversationType getType() {
        return type;
    }

    public synchronized void addMessage(EMMessage message) {
        if (find(message.getMsgId()) != null) {
            return;
        }
        stored.add(message);
        loaded.add(message);
        if (message.direct == EMMessage.Direct.RECEIVE && message.unread) {
            unreadMsgCount++;
        }
    }

    public List<EMMessage> getAllMessages() {
        return loaded;
    }

    public synchronized int getAllMsgCount() {
        return stored.size();
    }

    public synchronized EMMessage getLastMessage() {
        return loaded.isEmpty() ? null : loaded.get(loaded.size() - 1);
    }

    /** The loaded message at this position; reading it marks it read. */
    public synchronized EMMessage getMessage(int position) {
        EMMessage message = loaded.get(position);
        if (message.unread) {
            message.unread = false;
            unreadMsgCount--;
        }
        return message;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : stored) {
            message.unread = false;
        }
        unreadMsgCount = 0;
    }

    synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    /** Loads up to pageSize stored messages older than startMsgId (or the newest ones when null). */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = stored.size();
        if (startMsgId != null) {
            EMMessage start = find(startMsgId);
            end = start == null ? 0 : stored.indexOf(start);
        }
        List<EMMessage> page = new ArrayList<EMMessage>(stored.subList(Math.max(0, end - pageSize), end));
        page.removeAll(loaded);
        loaded.addAll(0, page);
        return page;
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }

    /** Leaves only the newest count messages loaded. */
    synchronized void loadLast(int count) {
        loaded.clear();
        loaded.addAll(stored.subList(Math.max(0, stored.size() - count), stored.size()));
    }

    synchronized void clear() {
        stored.clear();
        loaded.clear();
        unreadMsgCount = 0;
    }

    synchronized EMMessage find(String msgId) {
        for (EMMessage message : stored) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    synchronized void replace(EMMessage message) {
        EMMessage old = find(message.getMsgId());
        if (old != null && old != message) {
            stored.set(stored.indexOf(old), message);
            int i = loaded.indexOf(old);
            if (i >= 0) {
                loaded.set(i, message);
            }
        }
    }
}
