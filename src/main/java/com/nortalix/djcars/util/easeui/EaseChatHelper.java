package com.nortalix.djcars.util.easeui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EasyUtils;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.OtherUserInfoDao;
import com.nortalix.djcars.db.model.OtherUserInfo;
import com.nortalix.djcars.db.model.SystemInfo;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.LogoutApi;
import com.nortalix.djcars.ui.page.ChatPage_;
import com.nortalix.djcars.ui.page.LoginPage_;
import com.nortalix.djcars.ui.page.NoticePage_;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ThreadUtil;
import com.nortalix.djcars.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Process-wide singleton that sets up the chat SDK: options, the notification helper, and the
 * connection and event listeners.
 */
public class EaseChatHelper {
    protected static final String TAG = "EaseHelper";

    private EMConnectionListener connectionListener;
    private MessageNotifier notifier;
    private Context appContext;
    protected EMEventListener eventListener = null;

    private List<ResultCallback> messageCache;
    private List<ResultCallback> conversationCache;
    private List<ResultCallback> contactCache;
    private boolean chatInitialized = false;
    private boolean initialized;
    private EaseChatHelper() {
    }

    private static EaseChatHelper instance = null;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static EaseChatHelper getInstance() {
        if (instance == null) {
            instance = new EaseChatHelper();
        }
        return instance;
    }

    /**
     * Only the first call has any effect, and later contexts are ignored. Options are set before
     * the listeners because initChatOptions creates the notifier that the event listener uses.
     */
    public void init(Context context) {
        if (!initialized) {
            appContext = context;
            EMChat.getInstance().init(appContext);
            initChatOptions();
            initialized = true;
            initEventListener();
            initConnectionListener();
            EMChat.getInstance().setAppInited();
        }
    }


    /**
     * Invitations are never auto-accepted, the roster is off, read acks are required, delivery
     * acks are off, and one message is loaded per conversation.
     */
    protected void initChatOptions() {
        Logger.debug( "init chat options");
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        options.setAcceptInvitationAlways(false);
        options.setUseRoster(false);
        options.setRequireAck(true);
        options.setRequireDeliveryAck(false);
        options.setNumberOfMessagesLoaded(1);

        notifier = new MessageNotifier();
        notifier.init(appContext);
        notifier.setNotificationInfoProvider(new MessageNotifier.NotificationProvider() {
            @Override
            public String getDisplayedText(EMMessage message) {
                String ticker = ChatMessageUtils.getMessageSummary(message, appContext);

                // Ticker format is "<sender id>: <summary>".
                return message.getFrom() + ": " + ticker;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
                // Null for anything but a text message.
                String latestContent = null;
                if (message.getType() == EMMessage.Type.TXT && message.getBody() instanceof TextMessageBody) {
                    latestContent = ((TextMessageBody) message.getBody()).getMessage();
                }
                return latestContent;
            }

            @Override
            public String getTitle(EMMessage message) {
                return appContext.getString(R.string.push_get_news);
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                // Only one-to-one chats get an intent; other chat types return null. More than one
                // sender opens the notice page on tab 3, and a single sender opens that chat.
                Intent intent = null;
                if (message.getChatType() == EMMessage.ChatType.Chat) {
                    Logger.debug("from user count----------->"+getNotifier().getFromUserCount());
                    if (getNotifier().getFromUserCount() > 1) {
                        intent = new Intent(appContext, NoticePage_.class);
                        intent.putExtra("show_tab_index", 3);
                        intent.putExtra("reset_notification_count", true);
                    } else {
                        intent = new Intent(appContext, ChatPage_.class);
                        intent.putExtra("uid", message.getFrom());
                        intent.putExtra ("to_chat_nick_name", message.getStringAttribute("nickname", ""));
                        intent.putExtra ("reset_notification_count", true);
                    }
                }
                return intent;
            }
        });
    }

    protected void initConnectionListener() {
        messageCache = new ArrayList<ResultCallback>();
        conversationCache = new ArrayList<ResultCallback>();
        contactCache = new ArrayList<ResultCallback>();
        connectionListener = new EMConnectionListener() {

            @Override
            public void onDisconnected(int error) {
                // -1014：账号在别处登录
                if (error == -1014) {
                    handleConflict();
                }
            }

            @Override
            public void onConnected() {
                // Runs on a new thread. markAppInited is synchronized and flagged, so only the
                // first connection reaches setAppInited.
                new Thread() {
                    @Override
                    public void run() {
                      getInstance().markAppInited();
                    }
                }.start();
            }
        };

        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    //账号在别处登录的处理
    public void handleConflict() {
        Logger.debug("connection conflict----------------->yes");
        logoutWithRetry(1);
    }

    //如果响应失败，重试几次
    private void logoutWithRetry(final int retryCount)  {
       new LogoutApi().send(new ResponseCallback() {
           @Override
           public void onSuccess(Object result) {
               // The local logout and the UI work happen before the SDK logout, whose result is
               // ignored.
               MainApp.getInstance().logout();
               ThreadUtil.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       ToastUtils.showToast(appContext,MainApp.getInstance().getString(R.string.state_login_conflict_tip));
                       // The login screen opens only when the app is in the foreground; the toast
                       // is shown either way.
                       if (EasyUtils.isAppRunningForeground(appContext)) {
                           Intent intent = new Intent(appContext, LoginPage_.class);
                           intent.addCategory(Intent.CATEGORY_LAUNCHER);
                           // NEW_TASK is required when starting an activity from a non-Activity
                           // context. CLEAR_TASK removes the task's existing activities.
                           intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                           appContext.startActivity(intent);
                       }
                   }
               });
               //登出环信聊天
               EMChatManager.getInstance().logout(false, new EMCallBack() {
                   @Override
                   public void onSuccess() {

                   }

                   @Override
                   public void onError(int i, String s) {

                   }

                   @Override
                   public void onProgress(int i, String s) {

                   }
               });

           }

           @Override
           public void onFailure(Exception e) {
               if(retryCount<=3){
                   logoutWithRetry(retryCount+1) ;
               }
           }
       });
    }




    protected void initEventListener() {
        eventListener = new EMEventListener() {
            private BroadcastReceiver ackMessageReceiver = null;

            @Override
            public void onEvent(EMNotifierEvent event) {

                // Events without an EMMessage payload, and chat-room messages, are dropped here
                // before the switch.
                if (event == null) {
                    return;
                }

                EMMessage message = null;
                if (event.getData() instanceof EMMessage) {
                    message = (EMMessage) event.getData();
                    Logger.debug("receive the event : " + event.getEvent() + ",id : " + message.getMsgId());
                }

                if (message == null||message.getChatType()==EMMessage.ChatType.ChatRoom) {
                    return;
                }

                SystemInfo systemInfo=DataSupport.findFirst(SystemInfo.class);
                switch (event.getEvent()) {
                    case EventNewMessage: // 普通消息
                    {
                        //开启了消息提醒时，通知栏提示新消息
                        if (systemInfo.isNotifyMsgType()) {
                            getNotifier().onNewMessage(message);
                        }
                        //发送有新消息广播
                        int unreadCount = EMChatManager.getInstance().getUnreadMsgsCount();
                        if (unreadCount > 0) {
                            appContext.sendBroadcast(new Intent("com.penke.djcars.MY_NEWS_CHANGE_ACTION"));
                        }
                        //将发送过来的人的信息更新到本地的数据库
                        if(!message.getFrom().equals(String.valueOf(MainApp.getInstance().getUserInfo().getUid()))&&message.getChatType()!=EMMessage.ChatType.ChatRoom){
                            OtherUserInfo otherInfo=new OtherUserInfo();
                            otherInfo.setUid(Long.valueOf(message.getFrom()));
                            otherInfo.setNickname(message.getStringAttribute("nickname",""));
                            otherInfo.setAvatarUrl(message.getStringAttribute("avatarUrl",""));
                            OtherUserInfoDao.updateIfChanged(otherInfo);
                        }
                    }
                    break;
                    case EventOfflineMessage: {
                        //开启了消息提醒时，通知栏提示新消息
                        if (systemInfo.isNotifyMsgType()) {
                            Logger.debug("received offline messages");
                            List<EMMessage> messages = (List<EMMessage>) event.getData();
                            getNotifier().onNewMessages(messages);
                        }
                        break;
                    }
                    case EventDeliveryAck: {
                        // Updates the status of the message object carried by the event.
                        message.setDelivered(true);
                    }
                    break;
                    case EventReadAck: {

                        message.setAcked(true);
                    }
                    break;
                    default:
                        break;
                }

            }
        };

        EMChatManager.getInstance().registerEventListener(eventListener);

        EMChat.getInstance().setAppInited();
    }



    public boolean isLoggedIn() {
        return EMChat.getInstance().isLoggedIn();
    }

    /**
     * Forwards the SDK logout result; callBack may be null.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callBack) {
        EMChatManager.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callBack != null) {
                    callBack.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callBack != null) {
                    callBack.onError(code, error);
                }
            }
        });
    }

    public MessageNotifier getNotifier() {
        return notifier;
    }

    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * Synchronized together with the flag, so this path calls setAppInited at most once.
     */
    public synchronized void markAppInited() {
        if (!chatInitialized) {
            EMChat.getInstance().setAppInited();
            chatInitialized = true;
        }
    }


    /**
     * Counts unread conversations of the one-to-one chat type only. Returns 0 without listing
     * conversations when nothing is unread.
     */
    public static int getUnreadConversationCount(){
        int unreadCount = 0;
        if(EMChatManager.getInstance().getUnreadMsgsCount()>0){
            List<String> unreadMsgsConv=EMChatManager.getInstance().getConversationsUnread();
            for(String toChatUser:unreadMsgsConv){
               EMConversation conversation= EMChatManager.getInstance().getConversation(toChatUser);
                if(conversation.getType()== EMConversation.EMConversationType.Chat){
                    unreadCount++;
                }
            }
          }
        return unreadCount;
    }

}
