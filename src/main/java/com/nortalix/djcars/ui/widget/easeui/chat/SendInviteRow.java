/*
 * Displays a sent circle-invite chat message as a list row. The avatar and text are filled from
 * the message's circleAvatarUrl and circleName attributes, and the message's send status is shown
 * through the inherited progress bar and error icon. Bubble taps go to openBubble with the chat
 * activity and the message.
 */
package com.nortalix.djcars.ui.widget.easeui.chat;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.dao.OtherUserInfoDao;
import com.nortalix.djcars.util.ImageLoadUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class SendInviteRow extends ChatRow {
    private CircleImageView avatarView;
    private TextView contentView;

    public SendInviteRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.item_send_invite, this);
    }

    @Override
    protected void findViews() {
        avatarView = (CircleImageView) findViewById(R.id.circle_avatar_iv);
        contentView = (TextView) findViewById(R.id.content_tv);
    }

    @Override
    protected void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindData() {
        String circleAvatarUrl = chatMessage.getStringAttribute("circleAvatarUrl", "");
        String circleName = chatMessage.getStringAttribute("circleName", "");

        ImageLoadUtils.loadUrl(context, circleAvatarUrl, avatarView);
        // The recipient id from getTo must parse as a long, or Long.valueOf throws
        // NumberFormatException. If findByUid returns null, the getNickname call throws.
        String nickname = OtherUserInfoDao.findByUid(Long.valueOf(chatMessage.getTo()).longValue()).getNickname();
        contentView.setText(circleName);

        refreshStatus();

        // Only FAIL shows the error icon, and only INPROGRESS shows the progress bar. CREATE,
        // SUCCESS and any other status hide both, so a row whose message was re-sent after failing
        // no longer shows the old icon.
        switch (chatMessage.status) {
            case CREATE:
                progressBar.setVisibility(View.GONE);
                errorIcon.setVisibility(View.GONE);
                break;
            case SUCCESS:
                progressBar.setVisibility(View.GONE);
                errorIcon.setVisibility(View.GONE);
                break;
            case FAIL:
                progressBar.setVisibility(View.GONE);
                errorIcon.setVisibility(View.VISIBLE);
                break;
            case INPROGRESS:
                progressBar.setVisibility(View.VISIBLE);
                errorIcon.setVisibility(View.GONE);
                break;
            default:
                progressBar.setVisibility(View.GONE);
                errorIcon.setVisibility(View.GONE);
                break;
        }

        findViewById(R.id.bubble_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBubbleClick();
            }
        });
    }

    @Override
    protected void onBubbleClick() {
        openBubble(chatActivity, chatMessage);
    }
}
