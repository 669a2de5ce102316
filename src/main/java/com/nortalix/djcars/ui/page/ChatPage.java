/*
 * Fills in BaseChatActivity's parts for a one-to-one chat: the layout and message list ids, the
 * text input with an emoji keyboard, the send button, loading once the chat service is ready, and
 * what a tap on a message does. initChatViews clears the notification count before the base setup
 * when asked to. It then adds the title, the emoji keyboard and a watcher that enables sending
 * only while the field holds text. A tap on a received circle invitation opens that circle; a tap
 * on the resend mark sends the message again. Other taps are left to the message list.
 */
package com.nortalix.djcars.ui.page;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.page.base.BaseChatActivity;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.easeui.EaseChatMessageList;
import com.nortalix.djcars.ui.widget.SimpleTextWatcher;
import com.nortalix.djcars.util.easeui.EaseChatHelper;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import sj.keyboard.XhsEmoticonsSimpleKeyBoard;
import sj.keyboard.adpater.PageSetAdapter;

/**
 * One-to-one chat with the user whose chat id is the "uid" extra, titled with "to_chat_nick_name".
 * Opened from a chat notification ("reset_notification_count" true), it clears the notification
 * count first.
 */
@EActivity
public class ChatPage extends BaseChatActivity {

    @ViewById(R.id.content_et)
    EditText contentEditText;
    @ViewById(R.id.send_msg_btn)
    ImageView sendMsgButton;
    @ViewById(R.id.ek_bar)
    XhsEmoticonsSimpleKeyBoard emoticonKeyBoard;
    @ViewById(R.id.emoji)
    ImageButton emojiButton;

    @Override
    protected int getMessageListId() {
        // The base chat setup finds its message list under this id in the layout below.
        return R.id.msg_chat_list_view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_group_chat;
    }

    @Override
    protected void initChatViews() {
        // The extra defaults to false, so the count is cleared only when the page is opened from a
        // chat notification.
        if (getIntent().getBooleanExtra("reset_notification_count", false)) {
            EaseChatHelper.getInstance().getNotifier().reset();
        }
        super.initChatViews();
        titleView.setText(getIntent().getStringExtra("to_chat_nick_name"));
        PageSetAdapter pageSetAdapter = new PageSetAdapter();
        // Both emoji listeners are bound to contentEditText, so the emoji keyboard acts on the
        // text being typed.
        sj.keyboard.utils.SimpleCommonUtils.addEmojiPageSetEntity(pageSetAdapter, this,
                sj.keyboard.utils.SimpleCommonUtils.getCommonEmoticonClickListener(contentEditText),
                sj.keyboard.utils.SimpleCommonUtils.getCommonEmoticonTouchListener(contentEditText));
        emoticonKeyBoard.setAdapter(pageSetAdapter);
        // Sending is offered only while there is text.
        sendMsgButton.setEnabled(false);
        contentEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any character, even a space, enables sending.
                sendMsgButton.setEnabled(s.length() > 0);
            }
        });
    }

    @Override
    protected void onImReady() {
        // Stored messages are loaded first, then the message list is set up.
        loadLocalMessages();
        setupMessageList();
    }

    /**
     * A tap on a received circle invitation (msgType 3) opens that circle with the message's id,
     * where joining marks the invitation accepted and answers the inviter.
     */
    @Override
    protected void setupItemClickHandler() {
        messageList.setItemClickListener(new EaseChatMessageList.ItemClickListener() {
            @Override
            public boolean onMessageClick(int position, EMMessage message) {
                // A sent invitation, any other message type, or a message without msgType (read as
                // -1) falls through. A missing circleId is passed as -1.
                if (message.direct == EMMessage.Direct.RECEIVE && message.getIntAttribute("msgType", -1) == 3) {
                    PageNavigator.openCircleIndex(ChatPage.this, message.getLongAttribute("circleId", -1), message.getMsgId());
                    // Returning true marks the tap as handled; false leaves it to the message
                    // list.
                    return true;
                }
                return false;
            }

            @Override
            public void onMessageLongClick(EMMessage message) {
            }

            @Override
            public void onResendClick(EMMessage message) {
                // The message is handed back to the base class to be sent again.
                resendMessage(message);
            }

            @Override
            public void onUserClick(String username) {
            }
        });
    }

    @Click({R.id.send_msg_btn, R.id.emoji})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.send_msg_btn:
                // Only a field with no text at all gives the toast; text made of spaces is sent as
                // it is.
                if (TextUtils.isEmpty(contentEditText.getText().toString())) {
                    showToast(getResString(R.string.state_msg_not_null));
                } else {
                    sendTextMessage(contentEditText.getText().toString());
                    // Clearing the field also disables the send button through the watcher.
                    contentEditText.getText().clear();
                }
                break;
            case R.id.emoji:
                // Shows or hides the emoji panel for the text field.
                emoticonKeyBoard.toggleEmoticonView(contentEditText);
                break;
            default:
                break;
        }
    }
}
