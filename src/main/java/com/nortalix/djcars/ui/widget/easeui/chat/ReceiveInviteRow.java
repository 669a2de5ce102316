/*
 * Displays a received circle-invite chat message as a list row. The layout is inflated into the
 * row and its avatar and text views are looked up, then bindData fills them from attributes
 * carried on the message and sends bubble taps to openBubble. One loading dialog is created lazily
 * and kept across showDialog and dismissDialog calls. A private helper builds a reply text message
 * to the invite's sender, carrying the current user's avatar and nickname plus the circle's id,
 * avatar and name, and passes it to EMChatManager. A second helper turns a failure into a toast.
 */
package com.nortalix.djcars.ui.widget.easeui.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.db.model.UserInfo;
import com.nortalix.djcars.remote.ApiException;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.util.DeviceUtils;
import com.nortalix.djcars.util.ImageLoadUtils;
import com.nortalix.djcars.util.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReceiveInviteRow extends ChatRow {
    private CircleImageView avatarView;
    private TextView contentView;
    private LoadingDialog loadingDialog;

    public ReceiveInviteRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void inflateLayout() {
        // Inflating with this row as the root attaches the layout as children of the row, which is
        // what findViews then searches.
        inflater.inflate(R.layout.item_receive_invite_msg, this);
    }

    @Override
    protected void findViews() {
        // Both ids must exist in item_receive_invite_msg, or the lookups return null and binding
        // fails.
        avatarView = (CircleImageView) findViewById(R.id.circle_avatar_iv);
        contentView = (TextView) findViewById(R.id.content_tv);
    }

    @Override
    protected void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindData() {
        // Missing attributes fall back to the given defaults: empty strings, 0 for the two int
        // flags and false for isAccept. Only circleAvatarUrl and circleName reach the views.
        String circleAvatarUrl = chatMessage.getStringAttribute("circleAvatarUrl", "");
        String nickname = chatMessage.getStringAttribute("nickname", "");
        String circleName = chatMessage.getStringAttribute("circleName", "");
        int isInviteByHost = chatMessage.getIntAttribute("isInviteByHost", 0);
        int isNeedAudit = chatMessage.getIntAttribute("isNeedAudit", 0);
        boolean isAccept = chatMessage.getBooleanAttribute("isAccept", false);

        ImageLoadUtils.loadUrl(context, circleAvatarUrl, avatarView);
        contentView.setText(circleName);
        // setOnClickListener replaces any earlier listener, so binding again still leaves a single
        // handler on the bubble.
        findViewById(R.id.bubble_rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBubbleClick();
            }
        });
    }

    /**
     * The dialog instance is kept, so a later showDialog call shows the same object again.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * isNeedProgress only matters on the first call, because later calls reuse the dialog built
     * then. Nothing is shown while the host activity is finishing, and a dialog that is already
     * visible is not shown twice.
     */
    public void showDialog(boolean isNeedProgress) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, isNeedProgress);
        }
        if (!hostActivity.isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The toast text is chosen in priority order: no network first, then the ApiException's own
     * message. The server-down text is the fallback when that message is null or empty, or when
     * the exception is of another type.
     */
    private void handleError(Exception exception) {
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtils.showToast(context, context.getString(R.string.state_network_unavailable));
        } else if (exception instanceof ApiException) {
            String message = exception.getMessage();
            if (TextUtils.isEmpty(message)) {
                ToastUtils.showToast(context, context.getString(R.string.state_server_is_down));
            } else {
                ToastUtils.showToast(context, message);
            }
        } else {
            ToastUtils.showToast(context, context.getString(R.string.state_server_is_down));
        }
    }

    /**
     * The reply goes to the invite's sender, taken from getFrom, with a single-space text body and
     * msgType 4. circleId falls back to -1 when the invite lacks it. The current user info from
     * MainApp must be non-null, or reading its avatar URL throws.
     */
    private void sendInviteReply() {
        UserInfo curUserInfo = MainApp.getInstance().getUserInfo();
        String circleAvatarUrl = chatMessage.getStringAttribute("circleAvatarUrl", "");
        String circleName = chatMessage.getStringAttribute("circleName", "");
        long circleId = chatMessage.getLongAttribute("circleId", -1);
        EMMessage inviteReplyMessage = EMMessage.createTxtSendMessage(" ", chatMessage.getFrom());
        inviteReplyMessage.setAttribute("avatarUrl", curUserInfo.getAvatarUrl());
        inviteReplyMessage.setAttribute("nickname", curUserInfo.getNickName());
        inviteReplyMessage.setAttribute("circleId", circleId);
        inviteReplyMessage.setAttribute("circleAvatarUrl", circleAvatarUrl);
        inviteReplyMessage.setAttribute("circleName", circleName);
        inviteReplyMessage.setAttribute("msgType", 4);
        EMChatManager.getInstance().sendMessage(inviteReplyMessage, new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    @Override
    protected void onBubbleClick() {
        openBubble(chatActivity, chatMessage);
    }
}
