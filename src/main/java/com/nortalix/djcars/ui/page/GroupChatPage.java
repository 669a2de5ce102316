/*
 * Chat room screen for a circle, built on BaseChatActivity. When the IM layer is ready, it joins
 * the room on a background thread; on success it loads local messages and sets up the list, and on
 * error it shows a toast and closes. Pull-to-refresh first loads older messages from the local
 * database and then pages them from the server; server text messages are converted to EMMessage
 * objects and added to the conversation in handleMessage. Outgoing messages get the circle id and
 * a chat type attribute. The emoji panel and the emoji button icon are kept in step through the
 * function-change listener, list touches and the back key. The room is left and its conversation
 * cleared when the page is destroyed after a successful join.
 */
package com.nortalix.djcars.ui.page;

import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.remote.ResponseCallback;
import com.nortalix.djcars.remote.api.ChatMessageListApi;
import com.nortalix.djcars.remote.pojo.ChatMessagePojo;
import com.nortalix.djcars.remote.pojo.MessageBodyPojo;
import com.nortalix.djcars.remote.pojo.MessageExtPojo;
import com.nortalix.djcars.remote.pojo.PagedList;
import com.nortalix.djcars.ui.page.base.BaseChatActivity;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ThreadUtil;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;
import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.widget.FuncLayout;

@EActivity
public class GroupChatPage extends BaseChatActivity {
    @ViewById(R.id.content_et)
    EditText contentEdit;

    @ViewById(R.id.send_msg_btn)
    ImageView sendMsgBtn;

    /**
     * Set only after a successful join for this room. onDestroy leaves the room only when this is
     * non-null.
     */
    private EMChatRoom chatRoom;

    /**
     * Run on every text change to apply emoji filtering to the input field.
     */
    private sj.keyboard.interfaces.EmoticonFilter inputHandler;

    /**
     * 表情选择框
     */
    @ViewById(R.id.ek_bar)
    protected XhsEmoticonsSimpleKeyBoard keyBoard;
    @ViewById(R.id.emoji)
    protected ImageButton emojiBtn;

    /**
     * Once true, refreshes skip the local database and go straight to the server.
     */
    private boolean noMoreHistory;
    /**
     * Raised before each server request and lowered again on failure, so a failed page is asked
     * for again on the next refresh.
     */
    private int pageIndex;
    private final int modeNone = 0;
    private final int modeFunc = 1;

    @Override
    protected int getMessageListId() {
        return R.id.msg_chat_list_view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_group_chat;
    }

    @Click(2131231047)
    void toggleEmoticonPanel() {
        // Opens or closes the emoticon panel for the input field.
        keyBoard.toggleEmoticonView(contentEdit);
    }

    @Override
    protected void setupMessageList() {
        super.setupMessageList();
        // Both the list view and the message list hide the emoji panel on touch. This method runs
        // again after the room is joined and simply sets the same listener again.
        messageListView.setOnTouchListener(touchListener);
        messageList.setOnTouchListener(touchListener);
    }

    @Override
    protected void initChatViews() {
        super.initChatViews();
        titleView.setText(getResString(R.string.title_group_chat));

        // Created before the first watcher is added, because that watcher calls it on every
        // change.
        inputHandler = new sj.keyboard.filter.EmojiFilter();
        loginHx();
        contentEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The first watcher only passes each change to the emoji filter.
                inputHandler.filter(contentEdit, s, start, before, count);
            }
        });

        // The send button starts disabled because the field starts empty. The second watcher below
        // enables it only while the text is non-empty.
        sendMsgBtn.setEnabled(false);
        contentEdit.requestFocus();
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    sendMsgBtn.setEnabled(false);
                } else {
                    sendMsgBtn.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onImReady() {
        // Stays visible until the join callback dismisses it on success or on error.
        showLoading(false);
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // 加入聊天室
                EMChatManager.getInstance().joinChatRoom(chatUserId, new EMValueCallBack<EMChatRoom>() {
                    @Override
                    public void onSuccess(EMChatRoom value) {
                        onRoomJoined(value);
                    }

                    public void onRoomJoined(final EMChatRoom room) {
                        // The callback can arrive after the page has started closing. In that case
                        // it leaves the room and clears the conversation at once.
                        if (isFinishing()) {
                            EMChatManager.getInstance().leaveChatRoom(chatUserId);
                            EMChatManager.getInstance().clearConversation(chatUserId);
                            return;
                        }

                        // Only a room whose username equals chatUserId is accepted. Any other room
                        // leaves the page unchanged.
                        if (chatUserId.equals(room.getUsername())) {
                            Logger.debug("join room success : " + room.getName());
                            chatRoom = room;
                            // View work after the join is posted through the page's handler
                            // instead of running inside the IM callback.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoading();
                                    // Local messages are loaded before the list is set up again.
                                    loadLocalMessages();
                                    setupMessageList();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(final int i, String s) {
                        Logger.error("join room failure : " + i + ", msg:" + s);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                showToast(getResString(R.string.circle_join_group_chat_fail));
                                // The page closes when the room cannot be joined.
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A page that closes before the join finishes is handled by the isFinishing branch in
        // onRoomJoined instead.
        if (chatRoom != null) {
            EMChatManager.getInstance().leaveChatRoom(chatUserId);
            EMChatManager.getInstance().clearConversation(chatUserId);
        }
    }

    /**
     * Builds the emoji page set bound to the input field, installs it on the keyboard widget and
     * keeps the emoji icon in step with the soft keyboard.
     */
    protected void loginHx() {
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        //显示表情
        sj.keyboard.utils.SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, this, sj.keyboard.utils.SimpleCommonUtils.getCommonEmoticonClickListener(contentEdit), sj.keyboard.utils.SimpleCommonUtils.getCommonEmoticonTouchListener(contentEdit));
        keyBoard.setAdapter(pageSetAdapter);
        keyBoard.setOnFuncChangeListener(funcChangeListener);
        keyBoard.setOnResizeListener(new sj.keyboard.widget.SoftKeyboardSizeWatchLayout.OnResizeListener() {
            @Override
            public void OnSoftPop(int height) {
                // Integer.MIN_VALUE matches no case in onFuncChange, so only the default emoji icon is
                // restored. The same value is given to the function layout.
                funcChangeListener.onFuncChange(Integer.MIN_VALUE);
                keyBoard.getFuncLayout().setFuncKey(Integer.MIN_VALUE);
            }

            @Override
            public void OnSoftClose() {
                // When the soft keyboard closes, the icon follows whichever function panel is now
                // current, for example the keyboard icon while the emoticon panel is open.
                funcChangeListener.onFuncChange(keyBoard.getCurrentFuncKey());
            }
        });
    }

    /**
     * Always resets the button to the faces icon first, then switches it to the keyboard icon only
     * while the emoticon panel is the active function.
     */
    FuncLayout.OnFuncChangeListener funcChangeListener = new FuncLayout.OnFuncChangeListener() {

        @Override
        public void onFuncChange(int key) {
            resetEmojiIcon();
            switch (key) {
                case XhsEmoticonsSimpleKeyBoard.FUNC_TYPE_EMOTION:
                    emojiBtn.setImageResource(R.drawable.ic_post_keyboard);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void sendChatMessage(EMMessage message) {
        // 使用扩展，增加
        message.setAttribute("chatId", getIntent().getLongExtra("circleId", 0));
        // Each outgoing message carries the circle id from the intent (0 when absent) as "chatId"
        // and a fixed chatType of 12, before the base class sends it.
        message.setAttribute("chatType", 12);
        super.sendChatMessage(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the function panel is visible, back only closes the panel and the event is
        // consumed. A second back goes to the base behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyBoard.getFuncLayout().isShown()) {
            keyBoard.reset();
            // 重置表情切换图标
            resetEmojiIcon();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void resetEmojiIcon() {
        emojiBtn.setImageResource(R.drawable.ic_post_faces);
    }

    /**
     * Touching the message list closes the emoji panel and restores the icon. Returning false lets
     * the list still scroll and handle the touch.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MotionEvent.ACTION_DOWN == event.getAction()) {
                keyBoard.reset();
                resetEmojiIcon();
            }
            return false;
        }
    };


    @Click({R.id.send_msg_btn})
    void onSendClick(View view) {
        switch (view.getId()) {
            case R.id.send_msg_btn:
                // Even so, empty text gets a toast instead of being sent.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    showToast(getResString(R.string.state_msg_not_null));
                } else {
                    sendTextMessage(contentEdit.getText().toString());
                    // Clearing the field fires the watcher, which disables the send button again.
                    contentEdit.getText().clear();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void setupRefresh() {
        // The refresh work runs 600 ms after the pull starts.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // chatroom的历史消息，首先从db里获取，如果获取的消息不够，则再从服务器端获取
                        if (messageListView.getFirstVisiblePosition() == 0 && hasMoreMessages) {
                            List<EMMessage> messages = null;
                            // An empty list has no message id to page from, so local history is
                            // skipped and the server is asked, using the current lastMsgId.
                            if (messageListView.getCount() == 0) {
                                noMoreHistory = true;
                            } else {
                                try {
                                    // Loads up to 20 older messages from the database, older than
                                    // the first message in the list. On error the refresh stops
                                    // without asking the server.
                                    messages = conversation.loadMoreGroupMsgFromDB(messageList.getMessage(0).getMsgId(), 20);
                                } catch (Exception e) {
                                    Logger.error("load more msg from db error:" + e.getMessage());
                                    refreshLayout.setRefreshing(false);
                                    return;
                                }
                            }

                            if (!noMoreHistory) {
                                // 当前列表没有历史消息了，则从服务器端获取
                                if (messages == null || messages.size() <= 0) {

                                    // With no local messages, the anchor is "0". Otherwise it is
                                    // the oldest shown message id, and it stays fixed while
                                    // pageIndex moves forward on later server requests.
                                    if (messageListView.getCount() == 0) {
                                        lastMsgId = "0";
                                    } else {
                                        lastMsgId = messageList.getMessage(0).getMsgId();
                                    }

                                    noMoreHistory = true;
                                    loadHistoryMessages();
                                } else {
                                    // 显示本地历史消息
                                    int last = messages.size() - 1;
                                    // Local results are shown while the view keeps its place. For
                                    // example, 20 loaded messages seek to position 19.
                                    messageList.refreshSeekTo(last);
                                }
                            } else {
                                // Once noMoreHistory is set, every further refresh goes to the
                                // server.
                                loadHistoryMessages();
                            }
                        } else {
                            // Shown when the list is not scrolled to the top or hasMoreMessages is
                            // false.
                            showToast(getResString(R.string.state_no_more_messages));
                        }

                        // Stops the spinner at once, even while a server request is still pending;
                        // handleMessage stops it again when that request ends.
                        refreshLayout.setRefreshing(false);
                    }
                }, 600);
            }
        });
    }

    private void loadHistoryMessages() {
        ChatMessageListApi api = new ChatMessageListApi();
        // The circle id defaults to -1 when the extra is missing.
        api.getRequest().setCircleId(getIntent().getLongExtra("circleId", -1));
        api.getRequest().setMsgId(lastMsgId);
        // The pre-increment means the first request asks for page 1, then page 2, and so on.
        api.getPage().setIndex(++pageIndex);
        // Uses the same batch size of 20 as the database load.
        api.getPage().setCount(20);
        api.send(new ResponseCallback<PagedList<ChatMessagePojo>>() {
            @Override
            public void onSuccess(PagedList<ChatMessagePojo> result) {
                onPageLoaded(result);
            }

            public void onPageLoaded(PagedList<ChatMessagePojo> result) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = result;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(Exception e) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = e;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * "0" when there is no local message to anchor the server history to.
     */
    private String lastMsgId = "0";

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                PagedList<ChatMessagePojo> pojos = (PagedList<ChatMessagePojo>) msg.obj;
                // The last page has been reached when currPage is at least totalPage, for example
                // page 3 of 3. Further refreshes then only show the no-more toast.
                if (pojos.page.totalPage <= pojos.page.currPage) {
                    hasMoreMessages = false;
                    if (pojos.list.size() == 0) {
                        showToast(getResString(R.string.state_no_more_messages));
                    }
                }

                // 刷新
                String uid = String.valueOf(MainApp.getInstance().getUserInfo().getUid());
                // Walks the page from its last item to its first and adds each converted message
                // to the conversation.
                for (int i = (int) (pojos.list.size() - 1); i >= 0; i--) {
                    ChatMessagePojo pojo = pojos.list.get(i);
                    EMMessage message = null;
                    List<MessageBodyPojo> bodies = new ArrayList<>();
                    bodies.addAll(pojo.getPayload().getBodies());
                    // Only the first body of each message is read.
                    MessageBodyPojo body = bodies.get(0);
                    // Only "txt" bodies become messages; for any other type message stays null and
                    // the item is skipped.
                    if ("txt".equals(body.getType())) {
                        // Messages from the current user are built as sent messages and all others
                        // as received ones, so they are drawn on the matching side.
                        if (pojo.getFrom().equals(uid)) {
                            message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        } else {
                            message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                        }

                        // 将换行字符串转化为换行符
                        body.setMsg(body.getMsg().replaceAll("\\\\n", System.getProperty("line.separator")));
                        // The previous replace turns every backslash-n pair into a real line
                        // break. This one turns a backslash followed by a line break back into the
                        // two characters backslash-n. So a\nb becomes two lines, while a\\nb first
                        // becomes a\, a break and b, and then ends as the literal text a\nb.
                        body.setMsg(body.getMsg().replaceAll("\\\\\n", "\\\\n"));

                        TextMessageBody textMessageBody = new TextMessageBody(body.getMsg());
                        message.addBody(textMessageBody);
                        // Marks history as already delivered, so it is not shown as pending.
                        message.status = EMMessage.Status.SUCCESS;
                    }

                    if (message != null) {
                        if (pojo.getFrom().equals(uid)) {
                            message.setFrom(pojo.getFrom());
                        } else {
                            message.setReceipt(pojo.getTo());
                        }
                        MessageExtPojo ext = pojo.getPayload().getExt();
                        if (ext != null) {
                            // Nickname and avatar are attached only when the nickname is
                            // non-empty.
                            if (!TextUtils.isEmpty(ext.getNickname())) {
                                message.setAttribute("nickname", ext.getNickname());
                                message.setAttribute("avatarUrl", ext.getAvatarUrl());
                            }
                        }
                        message.setMsgId(pojo.getMsgId());
                        message.setMsgTime(pojo.getTimestamp());
                        message.setChatType(EMMessage.ChatType.ChatRoom);
                        message.setFrom(pojo.getFrom());
                        message.setTo(pojo.getTo());
                        conversation.addMessage(message);
                    }
                }

                // Moves the list to the last of the newly added entries. For example, a page of 20
                // moves to position 19.
                messageList.refreshToPosition((int) (pojos.list.size() - 1));
                refreshLayout.setRefreshing(false);
                break;

            case 1:
                // Undoes the increment in loadHistoryMessages, so the next refresh asks for the
                // same page again.
                pageIndex--;
                refreshLayout.setRefreshing(false);
                Exception e = (Exception) msg.obj;
                showServerError(e);
                break;
        }
        return super.handleMessage(msg);
    }

}
