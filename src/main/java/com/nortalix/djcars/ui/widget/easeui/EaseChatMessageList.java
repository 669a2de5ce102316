package com.nortalix.djcars.ui.widget.easeui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.easemob.chat.EMMessage;
import com.nortalix.djcars.ui.adapter.ChatMessageAdapter;
import com.nortalix.djcars.ui.widget.easeui.chat.MessageRowFactory;

/**
 * The messages of one conversation: a list (pulled down to load older messages) whose rows come
 * from a ChatMessageAdapter.
 */
public class EaseChatMessageList extends RelativeLayout {

    /** What the page does with taps on the list's messages. */
    public interface ItemClickListener {
        /** @return true when the tap was handled */
        boolean onMessageClick(int position, EMMessage message);

        void onMessageLongClick(EMMessage message);

        void onResendClick(EMMessage message);

        void onUserClick(String username);
    }

    /** What a row reports to the list. */
    public interface MessageItemListener {
        void onBubbleClick(Activity activity, EMMessage message);

        void onResendClick(EMMessage message);
    }

    private final SwipeRefreshLayout refreshLayout;
    private final ListView listView;
    private ChatMessageAdapter adapter;
    private ItemClickListener itemClickListener;

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        refreshLayout.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the adapter's conversation; the factory's rows come before the built-in ones.
     */
    public void init(ChatMessageAdapter adapter, MessageRowFactory rowFactory) {
        this.adapter = adapter;
        adapter.setCustomViewProvider(rowFactory);
        adapter.setListView(listView);
        adapter.setMessageListener(new MessageItemListener() {
            @Override
            public void onBubbleClick(Activity activity, EMMessage message) {
                if (itemClickListener != null) {
                    itemClickListener.onMessageClick(adapterPosition(message), message);
                }
            }

            @Override
            public void onResendClick(EMMessage message) {
                if (itemClickListener != null) {
                    itemClickListener.onResendClick(message);
                }
            }
        });
        listView.setAdapter(adapter);
        refreshSelectLast();
    }

    private int adapterPosition(EMMessage message) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getMessage(i) == message) {
                return i;
            }
        }
        return -1;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Reloads the conversation's messages. */
    public void refresh() {
        if (adapter != null) {
            adapter.reloadMessages();
        }
    }

    /** Reloads and shows the newest message. */
    public void refreshSelectLast() {
        refresh();
        if (adapter != null && adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    /** Reloads and shows the message at {@code position} (after older ones were loaded above). */
    public void refreshSeekTo(int position) {
        refresh();
        listView.setSelection(Math.max(position, 0));
    }

    /**
     * Reloads in time order (history fetched from the server arrives out of order) and shows the
     * message at {@code position}.
     */
    public void refreshToPosition(int position) {
        if (adapter != null) {
            adapter.reloadSortedMessages();
        }
        listView.setSelection(Math.max(position, 0));
    }

    public EMMessage getItem(int position) {
        return adapter.getMessage(position);
    }

    public EMMessage getMessage(int position) {
        return adapter.getMessage(position);
    }

    public ListView getListView() {
        return listView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return refreshLayout;
    }
}
