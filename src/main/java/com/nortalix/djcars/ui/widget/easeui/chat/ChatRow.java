package com.nortalix.djcars.ui.widget.easeui.chat;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.easemob.chat.EMMessage;
import com.nortalix.djcars.ui.widget.easeui.EaseChatMessageList;

/**
 * One message of a chat list. A subclass inflates its layout into this row, finds its views and
 * binds a message; the row adds the send status (progress, failed mark that resends on tap) under
 * it.
 */
public abstract class ChatRow extends LinearLayout {
    protected static final String TAG = "ChatRow";
    /** How often a message still being sent or fetched is looked at again, ms. */
    private static final int STATUS_POLL_MS = 500;

    protected final Context context;
    protected final Activity activity;
    protected final Activity hostActivity;
    protected final Activity chatActivity;
    protected final LayoutInflater inflater;
    protected final BaseAdapter adapter;
    protected EMMessage message;
    protected EMMessage chatMessage;
    protected int position;
    protected EaseChatMessageList.MessageItemListener bubbleListener;

    private final LinearLayout statusBar;
    protected final View progressView;
    protected final View progressBar;
    protected final View failView;
    protected final View errorIcon;

    private final Runnable statusWatcher = new Runnable() {
        @Override
        public void run() {
            if (isPending()) {
                postDelayed(this, STATUS_POLL_MS);
            } else {
                updateStatus();
            }
        }
    };

    public ChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context);
        setOrientation(VERTICAL);
        this.context = context;
        this.activity = this.hostActivity = this.chatActivity = (Activity) context;
        this.inflater = LayoutInflater.from(context);
        this.adapter = adapter;
        this.message = this.chatMessage = message;
        this.position = position;
        inflateLayout();

        statusBar = new LinearLayout(context);
        statusBar.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        statusBar.addView(progress);
        ImageView fail = new ImageView(context);
        fail.setImageResource(android.R.drawable.ic_dialog_alert);
        fail.setVisibility(GONE);
        fail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bubbleListener != null) {
                    bubbleListener.onResendClick(ChatRow.this.message);
                }
            }
        });
        statusBar.addView(fail);
        statusBar.setVisibility(GONE);
        addView(statusBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressView = progressBar = progress;
        failView = errorIcon = fail;

        findViews();
    }

    /**
     * Binds the row (new or recycled) to a message.
     */
    public void setMessage(EMMessage message, int position, EaseChatMessageList.MessageItemListener listener) {
        removeCallbacks(statusWatcher);
        this.message = this.chatMessage = message;
        this.position = position;
        this.bubbleListener = listener;
        statusBar.setVisibility(GONE);
        bindData();
        watchStatus();
    }

    /** Shows the send status views of an outgoing message. */
    protected void showSendStatus() {
        statusBar.setVisibility(VISIBLE);
    }

    /** Shows the send status views for outgoing messages, hides them for received ones. */
    protected void refreshStatus() {
        statusBar.setVisibility(message.direct == EMMessage.Direct.SEND ? VISIBLE : GONE);
    }

    /** Passes a bubble tap on to the list's listener. */
    protected void openBubble(Activity activity, EMMessage message) {
        if (bubbleListener != null) {
            bubbleListener.onBubbleClick(activity, message);
        }
    }

    private boolean isPending() {
        return message != null && (message.status == EMMessage.Status.INPROGRESS
                || (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.CREATE));
    }

    /**
     * While the message is being sent or fetched, looks at it again until that has ended, then
     * calls updateStatus.
     */
    protected void watchStatus() {
        removeCallbacks(statusWatcher);
        if (isPending()) {
            postDelayed(statusWatcher, STATUS_POLL_MS);
        }
    }

    /** The message's send or fetch ended; by default the list is redrawn. */
    protected void updateStatus() {
        refreshAdapter();
    }

    protected void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(statusWatcher);
        super.onDetachedFromWindow();
    }

    protected abstract void inflateLayout();

    protected abstract void findViews();

    protected abstract void bindData();

    protected abstract void onBubbleClick();
}
