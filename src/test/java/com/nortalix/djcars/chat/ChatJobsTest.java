/*
 * Robolectric tests run the in-process chat SDK together with the app's chat pages. They cover
 * chat account setup, one-to-one chat, circle rooms with server history, notifications, the
 * conversation list, invitation rows and the signed-in-elsewhere logout. Before each test,
 * resetChat rebuilds the EaseChatHelper singleton on the current application and logs out of chat.
 * Helpers log the SDK in as another device (chatLogin), inject incoming messages through the SDK's
 * private deliver method (messageFrom), open chat pages from a bare activity, and read titles and
 * list rows. Stub-server answers for the chat account, history and logout APIs are registered
 * before the pages that call them.
 */
package com.nortalix.djcars.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.OtherUserInfoDao;
import com.nortalix.djcars.db.dao.UserInfoDao;
import com.nortalix.djcars.remote.api.ChatMessageListApi;
import com.nortalix.djcars.remote.api.HxUserInfoRequest;
import com.nortalix.djcars.remote.api.LogoutApi;
import com.nortalix.djcars.testing.AppTestBase;
import com.nortalix.djcars.ui.page.ChatPage_;
import com.nortalix.djcars.ui.page.GroupChatPage_;
import com.nortalix.djcars.ui.page.NoticePage_;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.easeui.EaseChatMessageList;
import com.nortalix.djcars.util.easeui.EaseChatHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/** Jobs N1-N5: the chat SDK glue, one-to-one chat, circle chat room, conversation list, message rows. */
public class ChatJobsTest extends AppTestBase {

    /**
     * The chat SDK and its helper are process-wide singletons; each test is a fresh process, so the
     * helper is set up again on this test's application (as MainApp does) and nobody is logged in.
     */
    @Before
    public void freshChatProcess() throws Exception {
        resetChat();
    }

    static void resetChat() throws Exception {
        // The old helper is read first so its event listener can be unregistered; otherwise the
        // SDK would keep passing events to a helper from an earlier test.
        EaseChatHelper old = EaseChatHelper.getInstance();
        Field listener = EaseChatHelper.class.getDeclaredField("eventListener");
        listener.setAccessible(true);
        if (listener.get(old) != null) {
            EMChatManager.getInstance().unregisterEventListener((com.easemob.EMEventListener) listener.get(old));
        }
        Field instance = EaseChatHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the private static instance makes getInstance build a fresh helper.
        instance.set(null, null);
        // The fresh helper is initialised on this test's application.
        EaseChatHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // Starts each test with no chat user logged in.
        EaseChatHelper.getInstance().logout(false, null);
    }

    /** The chat server's client, as another device logs in with it. */
    static void chatLogin(String user, String password) {
        EMChatManager.getInstance().login(user, password, new EMCallBack() {
            public void onSuccess() {
            }

            // A rejected login throws wherever the SDK runs this callback.
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    /** Another user's device sends text (with attribute name, value pairs); the user logged in here gets it at once. */
    static EMMessage messageFrom(String from, String text, Object... attributes) throws Exception {
        // A received text message, built as if the chat server had delivered it.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(text));
        message.setFrom(from);
        // Every injected message carries the nickname "user" plus the sender, e.g. "user702" for
        // sender 702.
        message.setAttribute("nickname", "user" + from);
        // Attributes come in name, value pairs, so the index steps by 2. An odd count reads past
        // the end of the array and throws.
        for (int i = 0; i < attributes.length; i += 2) {
            // The setter is chosen by the value's class: Integer gives an int attribute and Long a
            // long one (e.g. "circleId", 55L). Any other value is cast to String, which throws for
            // other types.
            if (attributes[i + 1] instanceof Integer) {
                message.setAttribute((String) attributes[i], (Integer) attributes[i + 1]);
            } else if (attributes[i + 1] instanceof Long) {
                message.setAttribute((String) attributes[i], (Long) attributes[i + 1]);
            } else {
                message.setAttribute((String) attributes[i], (String) attributes[i + 1]);
            }
        }
        // Calling the SDK's private deliver hands the message over as an arrival from the server,
        // addressed to its getTo value.
        Method deliver = EMChatManager.class.getDeclaredMethod("deliver", String.class, EMMessage.class);
        deliver.setAccessible(true);
        deliver.invoke(EMChatManager.getInstance(), message.getTo(), message);
        return message;
    }

    /** Runs the main looper until what the app does off it has shown (10 s at most). */
    void waitFor(java.util.function.BooleanSupplier shown) throws InterruptedException {
        // At most 100 rounds of 100 ms, about 10 s, ending early once shown holds; it returns
        // silently on timeout.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** The title the page set on its tool bar (the bar's first text). */
    static String title(Activity page) {
        // Returns the first TextView child of the tool bar, or null when the bar has none.
        android.view.ViewGroup bar = (android.view.ViewGroup) page.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                return ((TextView) bar.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    static ListView messages(Activity page) {
        return ((EaseChatMessageList) page.findViewById(R.id.msg_chat_list_view)).getListView();
    }

    static String text(ListView list, int position) {
        // Casts the row's item to EMMessage and its body to TextMessageBody, so a non-text row
        // throws here.
        return ((TextMessageBody) ((EMMessage) list.getAdapter().getItem(position)).getBody()).getMessage();
    }

    @Test
    public void chatFetchesTheAccountLogsInSendsAndReceives() throws Exception {
        loginAs(701);
        // The stub answers with chat credentials, which the page stores on the user.
        server.answer(HxUserInfoRequest.API_PATH, JSON.parse("{\"hxId\":\"701\",\"hxPwd\":\"pw701\"}"));
        ChatPage_ page = openChat("702");
        awaitRequests(HxUserInfoRequest.API_PATH, 1);
        assertEquals("pw701", UserInfoDao.findOnlineUser().getHxPwd());
        assertEquals("user702", title(page));

        ((EditText) page.findViewById(R.id.content_et)).setText("hello 702");
        page.findViewById(R.id.send_msg_btn).performClick();
        idle();
        assertEquals(1, messages(page).getAdapter().getCount());
        // Sending adds one row and clears the input.
        assertEquals("", ((EditText) page.findViewById(R.id.content_et)).getText().toString());

        // The reply arrives as a second row at position 1.
        messageFrom("702", "hi 701");
        idle();
        assertEquals(2, messages(page).getAdapter().getCount());
        assertEquals("hi 701", text(messages(page), 1));
        // The sender's nickname is saved from the message's nickname attribute.
        assertEquals("user702", OtherUserInfoDao.findByUid(702).getNickname());

        // Logging in as 702 shows the conversation from the other side, keyed by 701.
        chatLogin("702", "pw702");
        EMMessage got = EMChatManager.getInstance().getConversation("701").getLastMessage();
        assertEquals("hello 702", ((TextMessageBody) got.getBody()).getMessage());
        // Sent messages carry the sender's own nickname, "user701".
        assertEquals("user701", got.getStringAttribute("nickname", ""));
    }

    @Test
    public void aLocationMessageFromAnotherClientDoesNotBreakTheChat() throws Exception {
        loginAs(761);
        server.answer(HxUserInfoRequest.API_PATH, JSON.parse("{\"hxId\":\"761\",\"hxPwd\":\"pw761\"}"));
        ChatPage_ page = openChat("762");
        awaitRequests(HxUserInfoRequest.API_PATH, 1);
        // A location message with no body, delivered the same way messageFrom does it.
        EMMessage location = EMMessage.createReceiveMessage(EMMessage.Type.LOCATION);
        location.setFrom("762");
        location.setAttribute("nickname", "user762");
        Method deliver = EMChatManager.class.getDeclaredMethod("deliver", String.class, EMMessage.class);
        deliver.setAccessible(true);
        deliver.invoke(EMChatManager.getInstance(), location.getTo(), location);
        messageFrom("762", "did you get my location?");
        idle();
        ListView list = messages(page);
        assertEquals(2, list.getAdapter().getCount());
        // The location row still builds a view, and the text after it still shows.
        assertTrue(list.getAdapter().getView(0, null, list) != null);
        assertEquals("did you get my location?", text(list, 1));
    }

    @Test
    public void chatAccountErrorsAndEmptyInput() throws Exception {
        loginAs(703);
        // The first failure uses this error code and leaves the page open, as the next assertion
        // checks.
        server.fail(HxUserInfoRequest.API_PATH, 400045, "account not ready");
        ChatPage_ page = openChat("704");
        awaitRequests(HxUserInfoRequest.API_PATH, 1);
        assertFalse(page.isFinishing());
        // The next failure has code 500; after it the page closes and toasts the server message.
        server.fail(HxUserInfoRequest.API_PATH, 500, "no account");
        // Advancing the main looper 5 s lets the delayed second account request run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitRequests(HxUserInfoRequest.API_PATH, 2);
        assertTrue(page.isFinishing());
        assertEquals("no account", ShadowToast.getTextOfLatestToast());

        // a chat password the chat server does not take closes the page
        chatLogin("705", "first");
        // The SDK session set up by chatLogin is ended so the page has to log in on its own.
        EMChatManager.getInstance().logout(false, null);
        com.nortalix.djcars.db.model.UserInfo user = loginAs(705);
        // "other" differs from the chat password "first" registered just above, so the chat login
        // fails.
        user.setHxPwd("other");
        UserInfoDao.saveUserInfo(user);
        page = openChat("706");
        assertTrue(page.isFinishing());
        assertEquals(MainApp.getInstance().getString(R.string.state_server_is_down), ShadowToast.getTextOfLatestToast());

        // logged in: nothing is sent without text
        user.setHxPwd("first");
        UserInfoDao.saveUserInfo(user);
        page = openChat("706");
        // With empty input the send button is disabled; a click still shows the "message not null"
        // toast and sends nothing.
        assertFalse(page.findViewById(R.id.send_msg_btn).isEnabled());
        page.findViewById(R.id.send_msg_btn).performClick();
        assertEquals(MainApp.getInstance().getString(R.string.state_msg_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(0, messages(page).getAdapter().getCount());
        ((EditText) page.findViewById(R.id.content_et)).setText("x");
        assertTrue(page.findViewById(R.id.send_msg_btn).isEnabled());
    }

    ChatPage_ openChat(String uid) {
        // A bare activity serves as the launcher PageNavigator.openChat starts from; follow then
        // starts the page it launched.
        Activity zone = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.openChat(zone, uid, "user" + uid);
        return (ChatPage_) follow(zone);
    }

    /** The user pulls the message list down (what SwipeRefreshLayout hands its listener). */
    void pull(Activity page) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private mListener; calling onRefresh on it
        // stands in for a pull gesture.
        Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(
                ((EaseChatMessageList) page.findViewById(R.id.msg_chat_list_view)).getSwipeRefreshLayout())).onRefresh();
        // Runs the looper 600 ms ahead so delayed refresh work completes.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void circleChatRoomJoinsSendsAndLoadsHistoryFromTheServer() throws Exception {
        // User 722 logs in and joins room9 first, then logs out, so the room already exists when
        // 721 joins.
        chatLogin("722", "pw722");
        EMChatManager.getInstance().joinChatRoom("room9", new com.easemob.EMValueCallBack<com.easemob.chat.EMChatRoom>() {
            public void onSuccess(com.easemob.chat.EMChatRoom room) {
            }

            public void onError(int code, String message) {
            }
        });
        EMChatManager.getInstance().logout(false, null);
        com.nortalix.djcars.db.model.UserInfo me = loginAs(721);
        // The stored chat password is the one the page logs into chat with.
        me.setHxPwd("pw721");
        UserInfoDao.saveUserInfo(me);
        Activity circle = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the room for circle 33; the captured intent is then built with a controller so the
        // page can be destroyed later.
        PageNavigator.openGroupChat(circle, "room9", 33L, "Circle A");
        org.robolectric.android.controller.ActivityController<GroupChatPage_> room =
                Robolectric.buildActivity(GroupChatPage_.class, shadowOf(circle).getNextStartedActivity()).setup();
        GroupChatPage_ page = room.get();
        // Joining takes time; the adapter appears once the page has joined.
        waitFor(() -> messages(page).getAdapter() != null);
        assertEquals(MainApp.getInstance().getString(R.string.title_group_chat), title(page));

        ((EditText) page.findViewById(R.id.content_et)).setText("hi room");
        page.findViewById(R.id.send_msg_btn).performClick();
        idle();
        assertEquals(1, messages(page).getAdapter().getCount());
        EMMessage sent = (EMMessage) messages(page).getAdapter().getItem(0);

        // Two history messages come newest first: h2 from 721 at 2000 and h1 from 722 at 1000. The
        // Java literal yields JSON text a\\nb, whose value holds a backslash and an n. The row is
        // expected to show a real line break, so the page turns that escape into a newline.
        // totalPage 1 and currPage 1 mark this as the last page.
        server.answer(ChatMessageListApi.apiPath, JSON.parse("{\"page\":{\"totalPage\":1,\"currPage\":1},\"list\":["
                + "{\"msgId\":\"h2\",\"from\":\"721\",\"to\":\"room9\",\"timestamp\":2000,\"payload\":{\"bodies\":[{\"type\":\"txt\",\"msg\":\"mine\"}]}},"
                + "{\"msgId\":\"h1\",\"from\":\"722\",\"to\":\"room9\",\"timestamp\":1000,\"payload\":{\"bodies\":[{\"type\":\"txt\",\"msg\":\"a\\\\nb\"}],"
                + "\"ext\":{\"nickname\":\"user722\",\"avatarUrl\":\"\"}}}]}"));
        pull(page);
        JSONObject asked = awaitRequests(ChatMessageListApi.apiPath, 1).get(0);
        // The request asks for page 1 of circle 33's history, before the id of the one message on
        // screen.
        assertEquals(33L, asked.getJSONObject("param").getLongValue("circleId"));
        assertEquals(sent.getMsgId(), asked.getJSONObject("param").getString("msgId"));
        assertEquals(1, asked.getJSONObject("page").getIntValue("index"));
        waitFor(() -> messages(page).getAdapter().getCount() == 3);
        assertEquals(3, messages(page).getAdapter().getCount());
        // After merging, rows run oldest first: h1, then h2, then the message just sent.
        assertEquals("a\nb", text(messages(page), 0));
        assertEquals("mine", text(messages(page), 1));
        // h2 is from the logged-in user 721, so it shows as a sent message.
        assertEquals(EMMessage.Direct.SEND, ((EMMessage) messages(page).getAdapter().getItem(1)).direct);
        assertEquals("hi room", text(messages(page), 2));

        // the server said that was its last page
        pull(page);
        // The server's last page was already reached, so a second pull only toasts and makes no
        // request.
        assertEquals(MainApp.getInstance().getString(R.string.state_no_more_messages), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.received(ChatMessageListApi.apiPath).size());

        // leaving the page leaves the room and drops its messages here
        room.pause().stop().destroy();
        // Destroying the page leaves the room and clears its local conversation.
        assertEquals(0, EMChatManager.getInstance().getConversation("room9").getAllMsgCount());
        chatLogin("722", "pw722");
        // 722 logs in again to read what 721 sent to the room.
        EMMessage got = EMChatManager.getInstance().getConversation("room9").getLastMessage();
        assertEquals("hi room", ((TextMessageBody) got.getBody()).getMessage());
        // The sent room message carries the circle id as chatId and a chatType attribute.
        assertEquals(33L, got.getLongAttribute("chatId", 0));
        assertEquals(12, got.getIntAttribute("chatType", 0));
    }

    static android.content.Intent notificationIntent() {
        android.app.NotificationManager manager = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Reads the notification posted under this id; returns the intent saved in its content
        // PendingIntent, or null if none was posted.
        android.app.Notification notification = shadowOf(manager).getNotification(0x159);
        return notification == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void newMessagesNotifyAndTheConversationListOpensTheChat() throws Exception {
        loginAs(731);
        // the settings row the home page makes at start
        com.nortalix.djcars.db.dao.SystemInfoDao.saveSystemInfo(new com.nortalix.djcars.db.model.SystemInfo());
        // The SDK is logged in as the app user 731, so injected messages count as received by the
        // app.
        chatLogin("731", "pw731");
        messageFrom("732", "ping");
        // An incoming message sends the app's news-change broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.penke.djcars.MY_NEWS_CHANGE_ACTION".equals(i.getAction())));
        assertEquals("user732", OtherUserInfoDao.findByUid(732).getNickname());
        // With a single sender, the notification opens that chat with the sender's uid and
        // nickname.
        android.content.Intent tap = notificationIntent();
        assertEquals(ChatPage_.class.getName(), tap.getComponent().getClassName());
        assertEquals("732", tap.getStringExtra("uid"));
        assertEquals("user732", tap.getStringExtra("to_chat_nick_name"));

        // Waiting a few ms gives the second message a later time, which puts 733 first in the list
        // below.
        Thread.sleep(5);
        messageFrom("733", "pong");
        // With two senders, the notification opens the notice page instead.
        tap = notificationIntent();
        assertEquals(NoticePage_.class.getName(), tap.getComponent().getClassName());
        NoticePage_ notices = open(NoticePage_.class, tap);
        // Opening the notice page resets the notifier's count of senders.
        assertEquals(0, EaseChatHelper.getInstance().getNotifier().getFromUserCount());
        com.nortalix.djcars.ui.widget.easeui.EaseConversationList list =
                (com.nortalix.djcars.ui.widget.easeui.EaseConversationList) notices.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("733", list.getItem(0).getUserName());
        // Tapping a row opens the chat with that conversation's user and nickname.
        list.performItemClick(null, 0, 0);
        android.content.Intent chat = shadowOf(notices).getNextStartedActivity();
        assertEquals(ChatPage_.class.getName(), chat.getComponent().getClassName());
        assertEquals("733", chat.getStringExtra("uid"));
        assertEquals("user733", chat.getStringExtra("to_chat_nick_name"));
    }

    @Test
    public void invitationRowsAndAcceptingAnInvitation() throws Exception {
        loginAs(741);
        com.nortalix.djcars.db.dao.SystemInfoDao.saveSystemInfo(new com.nortalix.djcars.db.model.SystemInfo());
        chatLogin("741", "pw741");
        // A received message with msgType 4 and a circle name.
        messageFrom("742", " ", "msgType", 4, "circleName", "Joined club");
        // what the invite-friends page and the circle page send
        EMMessage invite = EMMessage.createTxtSendMessage(" ", "742");
        invite.setAttribute("msgType", 3);
        invite.setAttribute("circleName", "My club");
        EMChatManager.getInstance().sendMessage(invite, null);
        EMMessage accepted = EMMessage.createTxtSendMessage(" ", "742");
        accepted.setAttribute("msgType", 4);
        EMChatManager.getInstance().sendMessage(accepted, null);
        // A received msgType 3 message carrying circle 55; its id is later expected in the circle
        // page intent.
        EMMessage received = messageFrom("742", " ", "msgType", 3, "circleId", 55L, "circleName", "Car club");

        ChatPage_ page = openChat("742");
        ListView list = messages(page);
        // Four messages were exchanged, but only three rows show; going by the row checks below,
        // the sent msgType 4 message is the one without a row.
        assertEquals(3, list.getAdapter().getCount());
        android.view.View acceptedRow = list.getAdapter().getView(0, null, list);
        assertEquals("InvitationRow", acceptedRow.getClass().getSimpleName());
        assertEquals("Joined club", ((TextView) acceptedRow.findViewById(R.id.content_tv)).getText().toString());
        assertEquals("SendInviteRow", list.getAdapter().getView(1, null, list).getClass().getSimpleName());
        android.view.View inviteRow = list.getAdapter().getView(2, null, list);
        assertEquals("ReceiveInviteRow", inviteRow.getClass().getSimpleName());
        assertEquals("Car club", ((TextView) inviteRow.findViewById(R.id.content_tv)).getText().toString());

        // Tapping the bubble of a received invite opens the circle with the invite's circleId and
        // message id.
        inviteRow.findViewById(R.id.bubble_rl).performClick();
        android.content.Intent circle = shadowOf(page).getNextStartedActivity();
        assertEquals(55L, circle.getLongExtra("circleId", 0));
        assertEquals(received.getMsgId(), circle.getStringExtra("msg_id"));
    }

    /** The chat server's "account signed in elsewhere" (-1014) reaches the helper's handleConflict. */
    @Test
    public void signedInElsewhereLogsOutAndRetriesTheLogout() throws Exception {
        loginAs(751);
        // Every logout call fails, so the logout is retried.
        server.fail(LogoutApi.apiPath, 500, "down");
        EaseChatHelper.getInstance().handleConflict();
        // Four logout requests are made. The 300 ms pause then shows no fifth is made, and the
        // user stays logged in.
        awaitRequests(LogoutApi.apiPath, 4);
        Thread.sleep(300);
        assertEquals(4, server.received(LogoutApi.apiPath).size());
        assertTrue(MainApp.getInstance().isLoggedIn());

        // A running task whose base activity is ChatPage_ is set up before the next conflict.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.baseActivity = new android.content.ComponentName(RuntimeEnvironment.getApplication(), ChatPage_.class);
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(java.util.Collections.singletonList(task));
        server.answer(LogoutApi.apiPath, new JSONObject());
        EaseChatHelper.getInstance().handleConflict();
        // The fifth request succeeds; after it the user is logged out, the conflict toast shows
        // and the login page opens.
        awaitRequests(LogoutApi.apiPath, 5);
        waitFor(() -> !MainApp.getInstance().isLoggedIn());
        assertFalse(MainApp.getInstance().isLoggedIn());
        assertEquals(null, UserInfoDao.findOnlineUser());
        assertEquals(MainApp.getInstance().getString(R.string.state_login_conflict_tip), ShadowToast.getTextOfLatestToast());
        android.content.Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.nortalix.djcars.ui.page.LoginPage_.class.getName(), login.getComponent().getClassName());
    }
}
