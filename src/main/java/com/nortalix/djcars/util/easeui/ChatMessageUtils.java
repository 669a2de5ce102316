/*
 * Builds a short display text for a chat message and reads the class name of the activity on top
 * of the running task. getMessageSummary uses resource strings for non-text messages and the body
 * text for text messages, resolving each resource id through getString against the given Context.
 * getTopActivityName works on its own through the ActivityManager.
 */
package com.nortalix.djcars.util.easeui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.nortalix.djcars.R;

import java.util.List;

/**
 * chat sdk 帮助类
 *
 */
public class ChatMessageUtils {
    private static final String TAG = "CommonUtils";

    /**
     * 获取消息内容，根据不同类型的消息content做不同的处理
     */
    public static String getMessageSummary(EMMessage message, Context context) {
        // ctrlMessage holds the raw resource or body text. chatMessage is what gets returned, and
        // the two differ only for received locations, where the sender is formatted in.
        String ctrlMessage = "";
         String chatMessage = "";
        switch (message.getType()) {
            case LOCATION: // 位置消息
                // A received location puts the sender's id into the location_recv string through
                // String.format. A sent location uses location_prefix as it is.
                if (message.direct == EMMessage.Direct.RECEIVE) {
                    ctrlMessage = getString(context, R.string.location_recv);
                    chatMessage = String.format(ctrlMessage, message.getFrom());
                } else {
                    chatMessage =getString(context, R.string.location_prefix);
                }
                break;
            case IMAGE: // 图片消息
                ctrlMessage = getString(context, R.string.picture);
                chatMessage = ctrlMessage;
                break;
            case VOICE:
                // 语音消息
                ctrlMessage = getString(context, R.string.voice_prefix);
                chatMessage = ctrlMessage;
                break;
            case VIDEO: // 视频消息
                ctrlMessage = getString(context, R.string.video);
                chatMessage = ctrlMessage;
                break;
            case TXT: // 文本消息
                // Text messages with the is_voice_call attribute (false when the attribute is
                // absent) get the voice_call label put directly in front of the body text, with no
                // separator between them.
                if (!message.getBooleanAttribute("is_voice_call", false)) {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    ctrlMessage = txtBody.getMessage();
                    chatMessage = ctrlMessage;
                } else {
                    TextMessageBody txtBody = (TextMessageBody) message.getBody();
                    ctrlMessage =getString(context, R.string.voice_call) + txtBody.getMessage();
                    chatMessage = ctrlMessage;

                }
                break;
            case FILE: // 一般文件消息
                  ctrlMessage = getString(context, R.string.file);
                  chatMessage = ctrlMessage;
                break;
            // Any other message type is logged and yields an empty string rather than null.
            default:
                EMLog.e(TAG, "error, unknow type");
                return "";
        }

        return chatMessage;
    }

    static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }



    public static String getTopActivityName(Context context) {
        String topActivityClassName = "";
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        // Asks for at most one task, the one in front. The result is that task's top activity
        // class name, or an empty string when the list is null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
        if (runningTaskInfo != null) {
            ComponentName topActivity = runningTaskInfo.get(0).topActivity;
            topActivityClassName = topActivity.getClassName();
        }
        return topActivityClassName;
    }
}
