/*
 * Renders a text chat message that may carry a mention, styling the leading "@name : " prefix when
 * the message has an "atName" attribute. ChatRow drives the row: inflateLayout inflates the
 * layout, findViews caches its views, and bindData fills them from the message and wires the
 * bubble click. updateStatus refreshes only the send progress and failure indicators. updateStatus
 * and bindData map the message status to those indicators in the same way, and received messages
 * leave them untouched.
 */
package com.nortalix.djcars.ui.widget.easeui.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;

/**
 * @ 消息项
 */
public class AtTextRow extends ChatRow {
    private TextView contentView;
    private RelativeLayout bubbleLayout;

    public AtTextRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.item_kol_text_msg_list, this);
    }

    @Override
    protected void findViews() {
        contentView = (TextView) findViewById(R.id.content_tv);
        bubbleLayout = (RelativeLayout) findViewById(R.id.rl);
    }

    @Override
    protected void updateStatus() {
        // Only sent messages change the indicators. The progress view is visible only while
        // INPROGRESS and the fail view only on FAIL; CREATE, SUCCESS and any other status hide
        // both.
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
        // An empty or absent "atName" means no mention, and the body text is shown as it is.
        String atName = message.getStringAttribute("atName", "");

        // 判断是否有@某人
        if (!TextUtils.isEmpty(atName)) {
            // Defaults to 0 when the attribute is absent; the id is compared with the logged-in
            // user's uid to pick the prefix color.
            int atUserId = message.getIntAttribute("atUserId", 0);
            String mentionText = "@" + atName + " : " + txtBody.getMessage();
            SpannableStringBuilder builder = new SpannableStringBuilder(mentionText);
            // The size is in density-independent pixels because the second argument is true.
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(13, true);
            ForegroundColorSpan fcSpan;
            // 如果是@到自己
            if (atUserId == MainApp.getInstance().getUserInfo().getUid()) {
                fcSpan = new ForegroundColorSpan(Color.parseColor("#ff5722"));
            } else {
                fcSpan = new ForegroundColorSpan(Color.parseColor("#b3b3b3"));
            }
            // The span end counts the "@" (1), the name, and the three characters of " : ". For
            // atName "Li" the text is "@Li : hello", and both spans cover indexes 0 to 6, exactly
            // "@Li : ", so the body stays unstyled.
            builder.setSpan(span, 0, 1 + atName.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(fcSpan, 0, 1 + atName.length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentView.setText(builder);
        } else {
            contentView.setText(txtBody.getMessage());
        }

        // Applies the same mapping as updateStatus, so a freshly bound sent row shows its progress
        // or failure state right away.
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

        // The tap is forwarded only when a bubble listener has been set; otherwise it does
        // nothing.
        bubbleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bubbleListener != null) {
                    bubbleListener.onBubbleClick(activity, message);
                }
            }
        });
    }

    /**
     * Left empty because bubble taps go through the listener set in bindData.
     */
    @Override
    protected void onBubbleClick() {

    }
}
