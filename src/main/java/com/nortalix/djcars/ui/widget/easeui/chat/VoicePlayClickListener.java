/*
 * Plays a voice message's audio file when its view is clicked, animating the voice icon during
 * playback. For received messages it also marks the message as read and listened. The static
 * fields isPlaying, playMsgId and currentPlayListener are shared by every instance, so a single
 * current listener is tracked: onClick stops whatever is playing, and playVoice records the new
 * message and listener. Playback ends through stopPlayVoice, which is called on completion, on a
 * second click of the same message, or when another message is clicked.
 */
package com.nortalix.djcars.ui.widget.easeui.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.EMLog;
import com.nortalix.djcars.R;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ToastUtils;

import java.io.File;

public class VoicePlayClickListener implements View.OnClickListener {

    /**
     * Set in playVoice just before playback starts and reset in stopPlayVoice.
     */
    public static boolean isPlaying = false;
    public static String playMsgId;
    private static final String TAG = "VoicePlayClickListener";
    EMMessage message;
    private EMMessage.ChatType chatType;
    VoiceMessageBody voiceBody;
    ImageView voiceIconView;
    private AnimationDrawable voiceAnimation = null;
    MediaPlayer mediaPlayer = null;
    ImageView statusView;
    private BaseAdapter adapter;
    Activity activity;
    /**
     * The listener whose playback onClick stops; it is assigned in playVoice together with
     * isPlaying.
     */
    public static VoicePlayClickListener currentPlayListener = null;

    public VoicePlayClickListener(EMMessage message, ImageView v,
                                  ImageView iv_read_status, BaseAdapter adapter, Activity activity) {
        this.message = message;
        voiceBody = (VoiceMessageBody) message.getBody();
        this.statusView = iv_read_status;
        this.adapter = adapter;
        this.voiceIconView = v;
        this.activity = activity;
        this.chatType = message.getChatType();
    }

    public void stopPlayVoice() {
        // stop play voice
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (message.direct == EMMessage.Direct.RECEIVE) {
            voiceIconView.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.drawable.voice_to_icon);
        }
        // After natural completion mediaPlayer is already null, so stop and release are skipped
        // here.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // stop play voice, but still need to make sure the playMsgId be reset.
        isPlaying = false;
        playMsgId = null;
        // The list is notified so every row rebinds after playback ends.
        adapter.notifyDataSetChanged();
    }

    public void playVoice(String filePath) {
        // A missing file returns silently and changes no state.
        if (!(new File(filePath).exists())) {
            return;
        }
        // Recorded before preparation so onClick can tell whether this message is the one playing.
        playMsgId = message.getMsgId();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        mediaPlayer = new MediaPlayer();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);

        // Audio goes to the ring stream, with the speakerphone on and the audio mode set to
        // normal.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Releases and nulls the player first, so the stopPlayVoice call that
                            // follows does not stop or release it again.
                            mediaPlayer.release();
                            mediaPlayer = null;
                            stopPlayVoice(); // stop animation
                        }

                    });
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();

            // 如果是接收的消息
            if (message.direct == EMMessage.Direct.RECEIVE) {
                try {
                    // isAcked is set before ackMessageRead and reset if that call throws, so a
                    // failed acknowledgement is attempted again on the next play. Group and
                    // chat-room messages are only flagged locally and never acknowledged to the
                    // sender.
                    if (!message.isAcked) {
                        message.isAcked = true;
                        // 告知对方已读这条消息
                        if (chatType != EMMessage.ChatType.GroupChat && chatType != EMMessage.ChatType.ChatRoom)
                            EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                    }
                } catch (Exception e) {
                    message.isAcked = false;
                }
                // The unread marker is hidden, and the message marked listened, only when the
                // marker is visible and the message is not yet listened.
                if (!message.isListened() && statusView != null && statusView.getVisibility() == View.VISIBLE) {
                    // 隐藏自己未播放这条语音消息的标志
                    statusView.setVisibility(View.INVISIBLE);
                    EMChatManager.getInstance().setMessageListened(message);
                }

            }

        } catch (Exception e) {
            Logger.error("play voice error:" + e.getMessage());
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    // show the voice playing animation
    private void showAnimation() {
        // play voice, and start animation
        if (message.direct == EMMessage.Direct.RECEIVE) {
            voiceIconView.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.drawable.voice_to_icon);
        }
        // The cast requires the icon's drawable to be an AnimationDrawable.
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void onClick(View v) {
        String st = activity.getResources().getString(
                R.string.state_voice_downloading_please_click_later);
        // A click on the playing message only stops it. A click on another message stops the
        // current one through its own listener and then goes on to play this one.
        if (isPlaying) {
            if (playMsgId != null && playMsgId.equals(message.getMsgId())) {
                currentPlayListener.stopPlayVoice();
                return;
            }
            currentPlayListener.stopPlayVoice();
        }

        // Sent messages play their local file directly. A received message plays only after a
        // successful download whose file exists. While it downloads, a toast asks the user to try
        // later; on FAIL the toast is shown, the message is fetched again on a background thread,
        // and the list is refreshed afterwards.
        if (message.direct == EMMessage.Direct.SEND) {
            // for sent msg, we will try to play the voice file directly
            playVoice(voiceBody.getLocalUrl());
        } else {
            if (message.status == EMMessage.Status.SUCCESS) {
                File file = new File(voiceBody.getLocalUrl());
                if (file.exists() && file.isFile()) {
                    playVoice(voiceBody.getLocalUrl());
                } else {
                    EMLog.e(TAG, "file not exist");
                }

            } else if (message.status == EMMessage.Status.INPROGRESS) {
                ToastUtils.showToast(activity, st);
            } else if (message.status == EMMessage.Status.FAIL) {
                ToastUtils.showToast(activity, st);
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {
                        EMChatManager.getInstance().asyncFetchMessage(message);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        adapter.notifyDataSetChanged();
                    }

                }.execute();

            }

        }

    }
}
