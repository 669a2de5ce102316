// Stands in for com.easemob.chat.EMChatManager of the Easemob 2.x chat SDK (not served by Maven):
// an in-process chat server. It keeps the accounts (the first login sets the password), each
// user's conversations, group and chat-room members, and the registered listeners. A sent message
// lands in the sender's conversation and, as a received copy, in each other party's; the party
// that is logged in gets it at once as EventNewMessage, the others at their next login as
// EventOfflineMessage.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    static final int ERROR_INVALID_PASSWORD_USERNAME = -1005;
    static final int ERROR_NOT_LOGGED_IN = -1002;

    private static final EMChatManager instance = new EMChatManager();

    private final EMChatOptions options = new EMChatOptions();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, Hashtable<String, EMConversation>> conversationsByUser =
            new HashMap<String, Hashtable<String, EMConversation>>();
    private final Map<String, List<EMMessage>> offlineByUser = new HashMap<String, List<EMMessage>>();
    private final Map<String, Set<String>> members = new HashMap<String, Set<String>>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners =
            new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private final List<EMNotifierEvent> heldEvents = new ArrayList<EMNotifierEvent>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    String getCurrentUser() {
        return currentUser;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    /**
     * Runs synchronously and calls back on the caller's thread, after the connection listeners;
     * the SDK logs in over the network in the background and calls back from its own thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        List<EMMessage> offline;
        synchronized (this) {
            String known = passwords.get(username);
            if (username == null || username.isEmpty() || password == null || password.isEmpty()
                    || (known != null && !known.equals(password))) {
                callback.onError(ERROR_INVALID_PASSWORD_USERNAME, "invalid user or password");
                return;
            }
            passwords.put(username, password);
            currentUser = username;
            offline = offlineByUser.remove(username);
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        callback.onSuccess();
        if (offline != null && !offline.isEmpty()) {
            notifyEvent(EMNotifierEvent.Event.EventOfflineMessage, offline);
        }
    }

    /**
     * unbindDeviceToken is ignored; in the SDK, true also unbinds this device's push token.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void registerEventListener(EMEventListener listener) {
        registerEventListener(listener, EMNotifierEvent.Event.values());
    }

    public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        eventListeners.put(listener, Arrays.asList(events));
    }

    public synchronized void unregisterEventListener(EMEventListener listener) {
        eventListeners.remove(listener);
    }

    private synchronized Hashtable<String, EMConversation> conversationsOf(String user) {
        Hashtable<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversations = new Hashtable<String, EMConversation>();
            conversationsByUser.put(user, conversations);
        }
        return conversations;
    }

    private synchronized EMConversation conversationOf(String user, String id, EMConversation.EMConversationType type) {
        Hashtable<String, EMConversation> conversations = conversationsOf(user);
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public EMConversation getConversation(String id) {
        return conversationOf(currentUser, id, members.containsKey(id)
                ? EMConversation.EMConversationType.ChatRoom : EMConversation.EMConversationType.Chat);
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        return conversationsOf(currentUser);
    }

    /** Loads the newest messages of each conversation, as many as the options say. */
    public void loadAllConversations() {
        for (EMConversation conversation : new ArrayList<EMConversation>(getAllConversations().values())) {
            conversation.loadLast(options.numberOfMessagesLoaded);
        }
    }

    public List<String> getConversationsUnread() {
        List<String> ids = new ArrayList<String>();
        for (EMConversation conversation : new ArrayList<EMConversation>(getAllConversations().values())) {
            if (conversation.getUnreadMsgCount() > 0) {
                ids.add(conversation.getUserName());
            }
        }
        return ids;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : new ArrayList<EMConversation>(getAllConversations().values())) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void clearConversation(String id) {
        EMConversation conversation = getAllConversations().get(id);
        if (conversation != null) {
            conversation.clear();
        }
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : new ArrayList<EMConversation>(getAllConversations().values())) {
            EMMessage message = conversation.find(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public void updateMessageBody(EMMessage message) {
        for (EMConversation conversation : new ArrayList<EMConversation>(getAllConversations().values())) {
            conversation.replace(message);
        }
    }

    /**
     * All of the send, delivery included, happens on the caller's thread before this returns; the
     * SDK sends over the network in the background and calls back from its own thread.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        List<String> receivers;
        synchronized (this) {
            if (currentUser == null) {
                message.status = EMMessage.Status.FAIL;
                if (callback != null) {
                    callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
                }
                return;
            }
            message.status = EMMessage.Status.INPROGRESS;
            message.direct = EMMessage.Direct.SEND;
            message.setFrom(currentUser);
            EMConversation.EMConversationType type = typeOf(message.getChatType());
            conversationOf(currentUser, message.getTo(), type).addMessage(message);
            if (message.getChatType() == EMMessage.ChatType.Chat) {
                receivers = Collections.singletonList(message.getTo());
            } else {
                Set<String> room = members.get(message.getTo());
                receivers = room == null ? new ArrayList<String>() : new ArrayList<String>(room);
                receivers.remove(currentUser);
            }
        }
        for (String receiver : receivers) {
            deliver(receiver, message.receivedCopy());
        }
        message.status = EMMessage.Status.SUCCESS;
        if (callback != null) {
            callback.onSuccess();
        }
        // The delivery ack is raised at once when there is any receiver, even one who is offline;
        // in the SDK it follows the receiving device's acknowledgement.
        if (options.requireDeliveryAck && !receivers.isEmpty()) {
            message.setDelivered(true);
            notifyEvent(EMNotifierEvent.Event.EventDeliveryAck, message);
        }
    }

    private void deliver(String receiver, EMMessage copy) {
        boolean online;
        synchronized (this) {
            String id = copy.getChatType() == EMMessage.ChatType.Chat ? copy.getFrom() : copy.getTo();
            conversationOf(receiver, id, typeOf(copy.getChatType())).addMessage(copy);
            online = receiver.equals(currentUser);
            if (!online) {
                List<EMMessage> offline = offlineByUser.get(receiver);
                if (offline == null) {
                    offline = new ArrayList<EMMessage>();
                    offlineByUser.put(receiver, offline);
                }
                offline.add(copy);
            }
        }
        if (online) {
            notifyEvent(EMNotifierEvent.Event.EventNewMessage, copy);
        }
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        return EMConversation.EMConversationType.valueOf(chatType.name());
    }

    /** Tells the sender that this user has read its message; the sender's copy becomes acked. */
    public void ackMessageRead(String from, String msgId) throws EaseMobException {
        EMMessage sent;
        synchronized (this) {
            if (currentUser == null) {
                throw new EaseMobException("not logged in");
            }
            if (!options.requireAck) {
                return;
            }
            EMConversation conversation = conversationsOf(from).get(currentUser);
            sent = conversation == null ? null : conversation.find(msgId);
        }
        if (sent != null) {
            sent.setAcked(true);
            if (from.equals(currentUser)) {
                notifyEvent(EMNotifierEvent.Event.EventReadAck, sent);
            }
        }
    }

    public void setMessageListened(EMMessage message) {
        message.setListened(true);
    }

    /** Attachments are local files shared by both parties: the fetch succeeds when the file is there. */
    public void asyncFetchMessage(EMMessage message) {
        // Works synchronously and downloads nothing; the SDK fetches the attachment over the
        // network in the background.
        boolean present = !(message.getBody() instanceof VoiceMessageBody)
                || new File(((VoiceMessageBody) message.getBody()).getLocalUrl()).isFile();
        message.status = present ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
    }

    /**
     * Any room id is accepted, the room being created on first join and named by its id, and the
     * callback runs on the caller's thread; the SDK joins a room held by its server and calls back
     * from its own thread.
     */
    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        synchronized (this) {
            if (currentUser == null) {
                callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            Set<String> room = members.get(roomId);
            if (room == null) {
                room = new LinkedHashSet<String>();
                members.put(roomId, room);
            }
            room.add(currentUser);
        }
        callback.onSuccess(new EMChatRoom(roomId, roomId));
    }

    public synchronized void leaveChatRoom(String roomId) {
        Set<String> room = members.get(roomId);
        if (room != null) {
            room.remove(currentUser);
        }
    }

    void flushHeldEvents() {
        List<EMNotifierEvent> held;
        synchronized (this) {
            held = new ArrayList<EMNotifierEvent>(heldEvents);
            heldEvents.clear();
        }
        for (EMNotifierEvent event : held) {
            dispatch(event);
        }
    }

    private void notifyEvent(EMNotifierEvent.Event type, Object data) {
        EMNotifierEvent event = new EMNotifierEvent(type, data);
        synchronized (this) {
            if (!EMChat.getInstance().isAppInited()) {
                heldEvents.add(event);
                return;
            }
        }
        dispatch(event);
    }

    private void dispatch(EMNotifierEvent event) {
        List<EMEventListener> targets = new ArrayList<EMEventListener>();
        synchronized (this) {
            for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
                if (entry.getValue().contains(event.getEvent())) {
                    targets.add(entry.getKey());
                }
            }
        }
        for (EMEventListener listener : targets) {
            listener.onEvent(event);
        }
    }
}
