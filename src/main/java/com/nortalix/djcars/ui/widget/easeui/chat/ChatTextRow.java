/*
 * Renders a text message with the sender's name, an optional "@name" label and an emoji-converted
 * body. It can also switch into a check mode that shows a checkbox and a selected background.
 * ChatRow calls inflateLayout, findViews and bindData to build and fill the row, and updateStatus
 * later refreshes the send indicators. setCheckMode, from SelectableRow, toggles selection and
 * needs the views cached by findViews. Send status for sent messages is mapped to the progress and
 * fail views the same way in updateStatus and bindData.
 */
package com.nortalix.djcars.ui.widget.easeui.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.util.easeui.EaseSmileUtils;

/**
 * 支持选择模式的文字消息项
 */
public class ChatTextRow extends ChatRow implements SelectableRow {
    private TextView nameView;
    private TextView contentView;
    private CheckBox checkBox;
    private RelativeLayout bubbleLayout;
    private TextView atView;

    public ChatTextRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.item_fans_msg_list, this);
    }

    @Override
    protected void findViews() {
        nameView = (TextView) findViewById(R.id.name_tv);
        contentView = (TextView) findViewById(R.id.content_tv);
        checkBox = (CheckBox) findViewById(R.id.check_box);
        bubbleLayout = (RelativeLayout) findViewById(R.id.rl);
        atView = (TextView) findViewById(R.id.at_tv);
    }

    @Override
    protected void updateStatus() {
        // Received messages keep their indicators unchanged. For sent ones, only INPROGRESS shows
        // the progress view and only FAIL shows the fail view.
        if (message.direct == EMMessage.Direct.SEND) {
            showSendStatus();
            switch (message.status) {
                case CREATE:
                    progressView.setVisibility(View.GONE);
                    failView.setVisibility(View.GONE);
                    break;
                case SUCCESS: // 发送成功
                    progressView.setVisibility(View.GONE);
                    failView.setVisibility(View.GONE);
                    break;
                case FAIL: // 发送失败
                    progressView.setVisibility(View.GONE);
                    failView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS: // 发送中
                    progressView.setVisibility(View.VISIBLE);
                    failView.setVisibility(View.GONE);
                    break;
                default:
                    progressView.setVisibility(View.GONE);
                    failView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void bindData() {
        TextMessageBody txtBody = (TextMessageBody) message.getBody();
        // Absent attributes come back as empty strings or 0, and those values select the fallbacks
        // below.
        String nickname = message.getStringAttribute("nickname", "");
        String atName = message.getStringAttribute("atName", "");
        long atUserId = message.getIntAttribute("atUserId", 0);
        // Without a nickname, the sender id from getFrom is shown. The trailing space separates
        // the name from the label that follows.
        if (TextUtils.isEmpty(nickname)) {
            nameView.setText(message.getFrom() + " ");
        } else {
            nameView.setText(nickname + " ");
        }
        // With no mention, the label is set to empty text so no "@" prefix appears.
        if (TextUtils.isEmpty(atName)) {
            atView.setText("");
        } else {
            // A mention of someone other than the logged-in user is grey; a mention of that user
            // uses the app's main color resource.
            if (atUserId != MainApp.getInstance().getUserInfo().getUid()) {
                atView.setTextColor(Color.parseColor("#b3b3b3"));
            } else {
                atView.setTextColor(getResources().getColor(R.color.main_color));
            }
            atView.setText("@" + atName);
        }

        // EaseSmileUtils turns the body into a Spannable, and BufferType.SPANNABLE keeps the
        // view's text spannable.
        Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
        contentView.setText(span, TextView.BufferType.SPANNABLE);

        // Same status mapping as updateStatus, so a newly bound sent row shows progress or failure
        // immediately.
        if (message.direct == EMMessage.Direct.SEND) {
            showSendStatus();
            switch (message.status) {
                case CREATE:
                    progressView.setVisibility(View.GONE);
                    failView.setVisibility(View.GONE);
                    break;
                case SUCCESS: // 发送成功
                    progressView.setVisibility(View.GONE);
                    failView.setVisibility(View.GONE);
                    break;
                case FAIL: // 发送失败
                    progressView.setVisibility(View.GONE);
                    failView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS: // 发送中
                    progressView.setVisibility(View.VISIBLE);
                    failView.setVisibility(View.GONE);
                    break;
                default:
                    progressView.setVisibility(View.GONE);
                    failView.setVisibility(View.GONE);
                    break;
            }
        }

        // The tap is passed on only if a bubble listener exists.
        bubbleLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bubbleListener != null) {
                    bubbleListener.onBubbleClick(activity, message);
                }
            }
        });
    }

    @Override
    protected void onBubbleClick() {

    }

    @Override
    public void setCheckMode(boolean checkMode, boolean checked) {
        // In check mode the checkbox is shown and its state sets the bubble background: checked
        // uses bg_msg_item_checked and unchecked uses fade_thumb. Leaving check mode hides the
        // checkbox and restores fade_thumb, but it does not change the checkbox's checked state.
        if (checkMode) {
            checkBox.setVisibility(View.VISIBLE);
            if (checked) {
                checkBox.setChecked(true);
                bubbleLayout.setBackgroundResource(R.drawable.bg_msg_item_checked);
            } else {
                checkBox.setChecked(false);
                bubbleLayout.setBackgroundResource(R.drawable.fade_thumb);
            }
        } else {
            checkBox.setVisibility(View.GONE);
            bubbleLayout.setBackgroundResource(R.drawable.fade_thumb);
        }
    }

}
