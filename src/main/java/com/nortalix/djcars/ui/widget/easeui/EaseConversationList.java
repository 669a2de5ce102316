/*
 * Lists chat conversations that have at least one message and a non-empty user name, newest last
 * message first. refresh rebuilds the shared list from the chat manager and notifies the inner
 * adapter, which reads the same list for each row. A row is a name line above a time-plus-text
 * line. init must run first to attach the adapter. The name is a stored nickname when the user
 * name parses as a numeric id with one on record.
 */
package com.nortalix.djcars.ui.widget.easeui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nortalix.djcars.db.dao.OtherUserInfoDao;
import com.nortalix.djcars.db.model.OtherUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

/**
 * The user's chat conversations, newest first: who, the last message and when.
 */
public class EaseConversationList extends ListView {
    /**
     * Filled only by refresh; getItem and the adapter both index into it, so their positions match
     * what the list shows.
     */
    private final List<EMConversation> conversations = new ArrayList<>();
    private final ConversationAdapter adapter = new ConversationAdapter();

    public EaseConversationList(Context context) {
        this(context, null);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        setAdapter(adapter);
        refresh();
    }

    /** Reloads the conversations from the chat client. */
    public void refresh() {
        conversations.clear();
        Hashtable<String, EMConversation> all = EMChatManager.getInstance().getAllConversations();
        // Holding the Hashtable's monitor blocks its synchronized methods while its values are
        // walked, so no put or remove on it can run during the loop.
        synchronized (all) {
            for (EMConversation conversation : all.values()) {
                // Skipping conversations without messages means every kept one has a last message
                // for the sort and the rows to read.
                if (!conversation.getAllMessages().isEmpty() && !TextUtils.isEmpty(conversation.getUserName())) {
                    conversations.add(conversation);
                }
            }
        }
        Collections.sort(conversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are reversed for descending order, so a last message at time 2000
                // sorts before one at 1000.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
    }

    public EMConversation getItem(int position) {
        return conversations.get(position);
    }

    private static String displayName(String userName) {
        try {
            // The user name is parsed as a numeric user id. A name such as "abc" throws
            // NumberFormatException and is shown unchanged, as is an id with no stored nickname.
            OtherUserInfo user = OtherUserInfoDao.findByUid(Long.parseLong(userName));
            if (user != null && !TextUtils.isEmpty(user.getNickname())) {
                return user.getNickname();
            }
        } catch (NumberFormatException e) {
            // not a user id: shown as it is
        }
        return userName;
    }

    private class ConversationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public EMConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so an id follows the row's place rather than its
            // conversation across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row already holds both text views, so only a null convertView is built
            // anew; children 0 and 1 are the name and the last-message line.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                Context context = parent.getContext();
                int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                TextView name = new TextView(context);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                name.setTextColor(Color.BLACK);
                row.addView(name);
                TextView last = new TextView(context);
                last.setSingleLine();
                last.setEllipsize(TextUtils.TruncateAt.END);
                row.addView(last);
            }
            EMConversation conversation = getItem(position);
            EMMessage lastMessage = conversation.getLastMessage();
            ((TextView) row.getChildAt(0)).setText(displayName(conversation.getUserName()));
            // Only text bodies give preview text; other message kinds show just the relative time.
            String text = lastMessage.getBody() instanceof TextMessageBody
                    ? ((TextMessageBody) lastMessage.getBody()).getMessage() : "";
            CharSequence when = DateUtils.getRelativeTimeSpanString(lastMessage.getMsgTime());
            ((TextView) row.getChildAt(1)).setText(when + "  " + text);
            return row;
        }
    }
}
