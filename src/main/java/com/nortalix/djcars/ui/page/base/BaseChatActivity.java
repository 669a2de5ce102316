/*
 * Base screen for chat pages that gets the chat client logged in, then loads, shows, sends and
 * receives messages for one conversation. onCreate sets the layout, reads the current user and the
 * "uid" extra, then wires up the message list and pull-to-refresh. Next it either calls onImReady
 * at once or goes through account fetch and login first. The event listener is registered in
 * onResume and removed in onStop, and onEvent refreshes the list as messages and acks arrive.
 * Outgoing messages carry the sender's avatar, nickname and kol flag as attributes, which onEvent
 * reads back from incoming messages.
 */
package com.nortalix.djcars.ui.page.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.OtherUserInfoDao;
import com.nortalix.djcars.db.model.OtherUserInfo;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.api.HxUserInfoRequest;
import com.nortalix.djcars.remote.pojo.HxAccountPojo;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.ui.adapter.ChatMessageAdapter;
import com.nortalix.djcars.ui.page.ChatPage;
import com.nortalix.djcars.ui.page.GroupChatPage;
import com.nortalix.djcars.ui.widget.easeui.EaseChatMessageList;
import com.nortalix.djcars.ui.widget.easeui.chat.CustomRowFactory;
import com.nortalix.djcars.util.AvatarLoader;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.SoftInputUtils;
import com.nortalix.djcars.util.easeui.EaseChatHelper;

import java.util.List;

/**
 * 聊天页面基类，负责环信登录及消息收发的基础操作
 */
public abstract class BaseChatActivity extends BaseActivity implements EMEventListener {

    protected EaseChatMessageList messageList;
    protected ListView messageListView;
    protected SwipeRefreshLayout refreshLayout;
    /**
     * Assigned only in loadLocalMessages; the pull-to-refresh handler reads it to page older
     * messages.
     */
    protected EMConversation conversation;
    /**
     * Read once in onCreate; registerHxAccount writes the fetched chat id and password into this
     * same object before logging in.
     */
    private UserInfo currentUser;
    /**
     * Used as the conversation id, the recipient of new text messages and the filter for incoming
     * message events.
     */
    protected String chatUserId;

    /**
     * 获取消息列表ID
     */
    @IdRes
    protected abstract int getMessageListId();

    /**
     * Called on the UI thread after the chat client is confirmed logged in, either straight from
     * initChatViews or from the login success callback.
     */
    protected abstract void onImReady();

    /**
     * Set by setupMessageList, so onResume only refreshes the list once the adapter has been
     * attached.
     */
    private boolean listReady;
    /**
     * Largest number of messages fetched from the local database per page, both for the first load
     * and for each pull-to-refresh.
     */
    protected final int pageSize = 20;

    /**
     * Cleared once a page returns fewer than pageSize messages; after that, pulling to refresh
     * only shows the no-more-messages toast.
     */
    protected boolean hasMoreMessages = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initChatViews looks up the message list by id.
        setContentView(getLayoutId());
        currentUser = MainApp.getInstance().getUserInfo();

        chatUserId = getIntent().getStringExtra("uid");

        initChatViews();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    protected void initChatViews() {
        messageList = (EaseChatMessageList) findViewById(getMessageListId());
        messageListView = messageList.getListView();
        refreshLayout = messageList.getSwipeRefreshLayout();
        refreshLayout.setColorSchemeResources(R.color.main_color);

        setupRefresh();

        // Three paths: already logged in goes straight to onImReady; no stored password fetches an
        // account first; otherwise it logs in with the stored password.
        if (EMChat.getInstance().isLoggedIn()) {// 已经登录过
            onImReady();
        } else {
            if (TextUtils.isEmpty(currentUser.getHxPwd())) {
                registerHxAccount();
            } else {
                loginHx();
            }
        }
    }

    /**
     * 本地环信密码缺失时，获取环信账号后登录
     */
    private void registerHxAccount() {
        showLoading(false);
        new HxUserInfoRequest().send(new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                onHxAccount((HxAccountPojo) o);
            }

            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    // For this status code the whole request is sent again after 5000 ms, with no
                    // retry limit, and the loading indicator stays up between tries.
                    if (((ApiException) e).statusCode == 400045) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                registerHxAccount();
                            }
                        }, 5000);
                    } else {
                        //未知错误
                        dismissLoading();
                        showServerError(e);
                        finish();
                    }
                } else {
                    dismissLoading();
                    showServerError(e);
                    finish();
                }
            }

            // Saves the fetched credentials through AvatarLoader.saveUserInfo before logging in,
            // so later launches find a password and skip this request.
            public void onHxAccount(HxAccountPojo pojo) {
                currentUser.setHxId(pojo.getHxId());
                currentUser.setHxPwd(pojo.getHxPwd());
                AvatarLoader.saveUserInfo(currentUser);
                loginHx();
            }
        });
    }

    /**
     * 登陆环信
     */
    private void loginHx() {
        showLoading(false);
        // The login name is the numeric user id as a string, not the chat id set during
        // registration.
        EMChatManager.getInstance().login(String.valueOf(currentUser.getUid()), currentUser.getHxPwd(), new EMCallBack() {
            @Override
            public void onSuccess() {
                // 登陆环信.
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoading();

                        onImReady();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void onError(int i, final String message) {
                // A login failure ends the page after showing the server-down message.
                Logger.error("login in hx fail( code:" + i + ", message:" + message + ")");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        showServerDown();
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Gets the conversation for chatUserId, marks it read and tops up the in-memory messages to at
     * most pageSize. For example, with 5 messages in memory and 100 in total, it loads 15 older
     * than the first message's id. With none in memory, msgId stays null.
     */
    protected void loadLocalMessages() {
        conversation = EMChatManager.getInstance().getConversation(chatUserId);
        conversation.markAllMessagesAsRead();

        List<EMMessage> messages = conversation.getAllMessages();
        int messagesCount = messages != null ? messages.size() : 0;

        // 如果没有足够的消息，加载更多的消息
        if (messagesCount < conversation.getAllMsgCount() && messagesCount < pageSize) {
            String msgId = null;
            if (messages != null && messages.size() > 0) {
                msgId = messages.get(0).getMsgId();
            }
            // Group pages use the group variant of the database load.
            if (this instanceof GroupChatPage) {
                conversation.loadMoreGroupMsgFromDB(msgId, pageSize - messagesCount);
            } else {
                conversation.loadMoreMsgFromDB(msgId, pageSize - messagesCount);
            }
        }
    }

    /**
     * 初始化聊天列表
     */
    protected void setupMessageList() {
        // The adapter is bound to chatUserId, and custom rows come from CustomRowFactory.
        messageList.init(new ChatMessageAdapter(this, chatUserId),
                new CustomRowFactory(this));
        setupItemClickHandler();
        // 点击聊天列表时隐藏软键盘
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SoftInputUtils.hideSoftInput(BaseChatActivity.this);
                // Returning false lets the list still scroll and handle clicks after the keyboard
                // is hidden.
                return false;
            }

        });
        listReady = true;
    }

    protected void setupItemClickHandler() {
        messageList.setItemClickListener(new EaseChatMessageList.ItemClickListener() {

            @Override
            public boolean onMessageClick(int position, EMMessage message) {
                return false;
            }

            @Override
            public void onUserClick(String username) {

            }

            @Override
            public void onResendClick(final EMMessage message) {
                resendMessage(message);
            }

            @Override
            public void onMessageLongClick(EMMessage message) {

            }
        });
    }

    /**
     * 重发消息
     */
    protected void resendMessage(final EMMessage message) {
        // Resetting the status to CREATE lets the same message object be sent again; with a null
        // callback its result is not logged.
        message.status = EMMessage.Status.CREATE;
        EMChatManager.getInstance().sendMessage(message, null);
        messageList.refresh();
    }

    protected void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The handler is created on the main thread, so the load runs there after 600 ms
                // while the spinner shows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Loads only when the list is scrolled to the top, more messages may exist
                        // and the list is not empty; any other case shows the toast.
                        if (messageListView.getFirstVisiblePosition() == 0
                                && hasMoreMessages && messageListView.getCount() != 0) {
                            List<EMMessage> messages;
                            try {
                                // 从本地数据库加载更早的消息
                                messages = conversation.loadMoreMsgFromDB(messageList.getItem(0).getMsgId(),
                                        pageSize);
                            } catch (Exception e) {
                                // On a load failure the spinner stops and hasMoreMessages is left
                                // unchanged, so a later pull can try again.
                                refreshLayout.setRefreshing(false);
                                return;
                            }
                            if (messages.size() > 0) {
                                // Seeks to the last of the new messages, which sits just above the
                                // previous top row. With 20 loaded, it seeks to index 19.
                                messageList.refreshSeekTo(messages.size() - 1);
                                // A short page, for example 7 of 20, means the database has
                                // nothing older.
                                if (messages.size() != pageSize) {
                                    hasMoreMessages = false;
                                }
                            } else {
                                hasMoreMessages = false;
                            }
                        } else {
                            showToast(getResString(R.string.state_no_more_messages));
                        }
                        refreshLayout.setRefreshing(false);
                    }
                }, 600);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up messages that arrived while the listener was unregistered.
        if (listReady) {
            messageList.refresh();
        }
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{
                        EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage,
                        EMNotifierEvent.Event.EventDeliveryAck,
                        EMNotifierEvent.Event.EventReadAck});
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener stays registered while the page is paused and is removed only in onStop.
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    /**
     * 发送文本消息
     */
    protected void sendTextMessage(String content) {
        sendChatMessage(EMMessage.createTxtSendMessage(content, chatUserId));
    }

    protected void sendChatMessage(EMMessage message) {
        // These attributes let the receiving side refresh its cached profile of the sender, as
        // onEvent does with avatarUrl and nickname.
        message.setAttribute("avatarUrl", currentUser.getAvatarUrl());
        message.setAttribute("nickname", currentUser.getNickName());
        message.setAttribute("iskol", currentUser.getIsKol());
        // Only ChatPage and GroupChatPage set a chat type; other subclasses send with the
        // message's default type.
        if (this instanceof ChatPage) {// 单聊
            message.setChatType(EMMessage.ChatType.Chat);
        } else if (this instanceof GroupChatPage) {// 聊天室
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                Logger.debug("send message success------------>yes");
            }

            @Override
            public void onError(int i, String s) {
                Logger.error("send message error:code:" + i + ", msg:" + s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
        // The list is refreshed right after the send is queued, without waiting for the callback.
        messageList.refreshSelectLast();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) event.getData();
                String from;
                // Group and chatroom messages are matched by their target id, single chats by the
                // sender.
                if (message.getChatType() == EMMessage.ChatType.GroupChat || message.getChatType() == EMMessage.ChatType.ChatRoom) {
                    from = message.getTo();
                } else {
                    from = message.getFrom();
                }
                // Messages for other conversations are ignored here.
                if (from.equals(chatUserId)) {
                    // Chatroom messages do not update the cached profile.
                    if (message.getChatType() == EMMessage.ChatType.Chat || message.getChatType() == EMMessage.ChatType.GroupChat) {
                        OtherUserInfo otherUserInfo = new OtherUserInfo();
                        // The sender id is parsed as a Long, so a non-numeric sender throws a
                        // NumberFormatException.
                        otherUserInfo.setUid(Long.valueOf(message.getFrom()));
                        otherUserInfo.setAvatarUrl(message.getStringAttribute("avatarUrl", ""));
                        otherUserInfo.setNickname(message.getStringAttribute("nickname", ""));
                        OtherUserInfoDao.updateIfChanged(otherUserInfo);
                    }
                    messageList.refreshSelectLast();// 刷新消息列表
                    // The notifier is called only for single-chat messages.
                    if (message.getChatType() == EMMessage.ChatType.Chat) { // 单聊消息提示
                        EaseChatHelper.getInstance().getNotifier().onNewMessage(message);
                    }
                }
                break;
            }
            case EventOfflineMessage:
            case EventDeliveryAck:
            case EventReadAck:
                // Acks and offline messages just redraw the list without moving the selection.
                messageList.refresh();
                break;
            default:
                break;
        }
    }
}
