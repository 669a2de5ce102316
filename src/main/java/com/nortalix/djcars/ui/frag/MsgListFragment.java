/*
 * Shows the chat conversations in a list with an empty-state view and keeps that list refreshed.
 * After views are bound, initEmptyView builds the empty view, initialises the list, makes item
 * clicks open a chat and adds a connection listener, which onDestroyView removes again. Every
 * refresh goes through ensureReceiver, called from onHiddenChanged, from onResume, and through
 * handler from onEvent for new and offline messages between onResume and onPause. A disconnect
 * with one of two codes sets conflict, which stops the onHiddenChanged refresh and is carried
 * through saved state so that a recreated fragment drops its saved bundle.
 */
package com.nortalix.djcars.ui.frag;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.OtherUserInfoDao;
import com.nortalix.djcars.db.model.OtherUserInfo;
import com.nortalix.djcars.ui.frag.base.BaseFragment;
import com.nortalix.djcars.ui.page.nav.PageNavigator;
import com.nortalix.djcars.ui.widget.easeui.EaseConversationList;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.easeui.EaseChatHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.ViewById;

/**
 * Description: Conversation List is a fragment that show message list.<br>
 */
@org.androidannotations.annotations.EFragment(R.layout.frag_msg_list)
public class MsgListFragment extends BaseFragment implements EMEventListener {
    /**
     * Filled by injection; the subclass clears it in onDestroyView(), so code using it checks for null.
     */
    @ViewById(R.id.list_view)
    EaseConversationList listView;

    /**
     * Set at the start of initEmptyView and never cleared; together with the null check on
     * listView it keeps ensureReceiver from refreshing before the list is set up.
     */
    private boolean emptyViewReady;

    /**
     * Holds the last flag passed to onHiddenChanged; it starts false, so onResume refreshes until
     * onHiddenChanged has been called with true.
     */
    private boolean userVisible;

    /**
     * Only ever set to true, on a disconnect with one of the two codes below; it is saved in onSaveInstanceState()
     * and then blocks state restore in onActivityCreated(Bundle).
     */
    private boolean conflict;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // state saved while in conflict is not restored
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            savedInstanceState = null;

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);

        userVisible = isVisibleToUser;

        // Refreshes only when the flag is false and no conflict has been seen; after a conflict,
        // onResume and message events still refresh.
        if (!isVisibleToUser && !conflict) {
            ensureReceiver();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!userVisible) {
            ensureReceiver();
        }

        // Each call registers for new and offline message events, which then arrive in onEvent
        // until onPause.
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{
                EMNotifierEvent.Event.EventNewMessage,
                EMNotifierEvent.Event.EventOfflineMessage
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the onResume registration, so message events reach onEvent only while the
        // fragment is resumed.
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initEmptyView adds this listener each time views are bound; removing it here stops
        // registrations from piling up across view recreation.
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
    }

    @Override
    public String getPageName() {
        return "MsgListFrag";
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only when conflict is set; a missing key reads as false in onActivityCreated(Bundle).
        if (conflict) {
            outState.putBoolean("isConflict", true);
        }
    }

    /**
     * Only refreshes the list; it does nothing before initEmptyView has run, or once the subclass
     * has set listView to null.
     */
    public void ensureReceiver() {
        if (emptyViewReady && listView != null)
            listView.refresh();
    }

    @org.androidannotations.annotations.AfterViews
    void initEmptyView() {
        emptyViewReady = true;
        // Inflated without a parent, so layout params are set by hand before the container is
        // added to listView's parent beside the list.
        ViewGroup container = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.empty_view, null);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starts hidden; once it is passed to setEmptyView below, the list decides when to show
        // it.
        container.setVisibility(View.GONE);

        View emptyView = container.findViewById(R.id.error_view);
        TextView tipTextView = (TextView) container.findViewById(R.id.tip_tv);
        ((ViewGroup) listView.getParent()).addView(container);

        emptyView.setBackgroundResource(R.drawable.ic_no_msg);
        String noMsgTip = getResString(R.string.state_no_msg_data);

        AbsoluteSizeSpan tipSizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_size_14));
        SpannableString stringSpan = new SpannableString(noMsgTip);
        // Only text after the first line break gets the 14 size: with the break at index 11 the
        // span runs from 12 to the end; with no break index is -1 and the span covers the whole
        // text.
        int index = noMsgTip.indexOf("\n");
        stringSpan.setSpan(tipSizeSpan, index + 1, stringSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipTextView.setText(stringSpan);

        listView.setEmptyView(container);

        listView.init();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked conversation's user name is read as a numeric uid; Long.valueOf
                // throws NumberFormatException for a name that is not a number, and a uid with no
                // stored OtherUserInfo opens nothing.
                OtherUserInfo userInfo = OtherUserInfoDao.findByUid(Long.valueOf(listView.getItem(position).getUserName()));
                if (userInfo != null) {
                    String userName = userInfo.getNickname();
                    PageNavigator.openChat(getContext(), String.valueOf(userInfo.getUid()), userName);
                }
            }
        });

        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * onDisconnected logs every disconnect and, for the two listed codes, sets conflict and calls
     * EaseChatHelper's handleConflict(); onConnected does nothing.
     */
    protected EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // these error codes mark the connection as conflicting
            if (error == -1023 || error == -1014) {
                conflict = true;
                EaseChatHelper.getInstance().handleConflict();
            }
            Logger.error("disconnected, error:" + error);
        }

        @Override
        public void onConnected() {
        }
    };

    /**
     * Keeps each conversation that has at least one message and a non-empty user name, pairs it
     * with its last message's time, sorts newest first and returns the conversations in that
     * order; an empty table gives an empty list.
     */
    private List<EMConversation> loadConversations() {
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<>();

        // Hashtable methods lock the table itself, so holding that lock blocks changes made
        // through them while values() is iterated.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0 && !TextUtils.isEmpty(conversation.getUserName())) {
                    sortList.add(new Pair<>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A failing sort is logged, not thrown; the list is then returned in whatever order it
        // has.
        try {
            sortConversations(sortList);
        } catch (Exception ex) {
            Logger.error("sort list error:" + ex.getMessage());
        }

        List<EMConversation> list = new ArrayList<>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * sort conversations by last message's timestamp, make sure the newest conversation on the top
     */
    private void sortConversations(List<Pair<Long, EMConversation>> sortList) {
        Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {
                // Descending by time: for 100 and 200, compare(100, 200) returns 1, so 200 comes
                // first; equal times return 0 and, since Collections.sort is stable, keep their
                // order from the table.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            // Both registered event types lead to the same refresh, posted through handler rather
            // than run inside this callback.
            case EventNewMessage:
            case EventOfflineMessage:
                //刷新会话列表
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ensureReceiver();
                    }
                });
                break;
            default:
                break;
        }
    }
}
