/*
 * Shows a received invitation-acceptance message as a circle avatar and a circle name read from
 * message attributes. It acknowledges the message as read and forwards bubble taps to the row's
 * bubble listener.
 */
package com.nortalix.djcars.ui.widget.easeui.chat;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.nortalix.djcars.R;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

public class InvitationRow extends ChatRow {
    private CircleImageView avatarView;
    private TextView contentView;

    public InvitationRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.item_receive_accept_invitation, this);
    }

    @Override
    protected void findViews() {
        avatarView = (CircleImageView) findViewById(R.id.circle_avatar_iv);
        contentView = (TextView) findViewById(R.id.content_tv);
    }

    @Override
    protected void updateStatus() {
        // Refreshes the whole list through the adapter instead of updating this row's views.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindData() {

        final String circleAvatarUrl = message.getStringAttribute("circleAvatarUrl", "");
        final String nickname = message.getStringAttribute("nickname", "");
        String circleName = message.getStringAttribute("circleName", "");

        // Attributes default to empty strings, and the avatar URL is passed to ImageLoadUtils as
        // read.
        ImageLoadUtils.loadUrl(context, circleAvatarUrl, avatarView);
        contentView.setText(circleName);

        // 告知发送方已读这条消息
        if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                message.isAcked = true;
            } catch (EaseMobException e) {
                Logger.error("ack message read error:" + e.getMessage());
            }
        }

        findViewById(R.id.bubble_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBubbleClick();
            }
        });
    }

    @Override
    protected void onBubbleClick() {
        // The listener is called directly here, so a bubble listener must be set before the bubble
        // is tapped.
        bubbleListener.onBubbleClick(activity, message);
    }
}
