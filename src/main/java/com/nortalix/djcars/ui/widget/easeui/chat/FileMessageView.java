package com.nortalix.djcars.ui.widget.easeui.chat;

import android.content.Context;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;

/**
 * Row of a message that carries a file: the file's bubble, with upload progress for sent
 * messages and download progress for received ones. Subclasses (voice, image) draw their own
 * bubble.
 */
public class FileMessageView extends ChatRow {
    protected ImageView iconView;

    public FileMessageView(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void inflateLayout() {
        iconView = new ImageView(context);
        iconView.setImageResource(android.R.drawable.ic_menu_save);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                message.direct == EMMessage.Direct.SEND ? Gravity.END : Gravity.START));
    }

    @Override
    protected void findViews() {
        iconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                onBubbleClick();
            }
        });
    }

    @Override
    protected void bindData() {
        if (message.direct == EMMessage.Direct.SEND) {
            showUploading();
        } else {
            showDownloading();
        }
    }

    /** A received file still being fetched shows the progress view. */
    protected void showDownloading() {
        progressView.setVisibility(message.status == EMMessage.Status.INPROGRESS ? VISIBLE : GONE);
        if (message.status == EMMessage.Status.INPROGRESS) {
            showSendStatus();
        }
    }

    /** A sent file shows progress while it goes out, the failed mark if it did not. */
    protected void showUploading() {
        showSendStatus();
        boolean sending = message.status == EMMessage.Status.INPROGRESS || message.status == EMMessage.Status.CREATE;
        progressView.setVisibility(sending ? VISIBLE : GONE);
        failView.setVisibility(message.status == EMMessage.Status.FAIL ? VISIBLE : GONE);
    }

    @Override
    protected void onBubbleClick() {
        openBubble(hostActivity, message);
    }
}
