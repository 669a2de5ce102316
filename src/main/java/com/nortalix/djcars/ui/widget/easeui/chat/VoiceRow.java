/*
 * Shows a voice message as its length, plays its audio when the length label is tapped, and shows
 * download or upload progress. Unlike VoicePlayClickListener, the playing flag, message id, player
 * and animation are instance fields, so each row tracks only its own playback. bindData wires the
 * tap and the progress display, playVoice starts the audio and the animation, and stopPlaying
 * undoes both and refreshes the list.
 */
package com.nortalix.djcars.ui.widget.easeui.chat;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.EMLog;
import com.nortalix.djcars.R;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ToastUtils;

import java.io.File;

/**
 * 语音消息项
 */
public class VoiceRow extends FileMessageView {
    /**
     * True from just before start in playVoice until stopPlaying.
     */
    private boolean playing;
    private String playingMsgId;

    private TextView lengthView;
    private ImageView voiceIcon;
    private MediaPlayer player;
    private AnimationDrawable animation;

    public VoiceRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void inflateLayout() {
        inflater.inflate(R.layout.item_kol_voice_msg_list, this );
    }

    @Override
    protected void findViews() {
        lengthView = (TextView) findViewById(R.id.content_tv);
        voiceIcon = (ImageView) findViewById(R.id.voice_iv);
    }

    @Override
    protected void updateStatus() {
        // Refreshes the whole list through the adapter instead of this row's views.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void bindData() {
        // 设置长度
        final VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
        // A body length of 5 is shown as 5, a space and a double quote.
        lengthView.setText(voiceBody.getLength() + " \"");

        lengthView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String st = hostActivity.getResources().getString(R.string.state_voice_downloading_please_click_later);
                // Tapping this row while it is playing stops the playback.
                if (playing) {
                    if (playingMsgId != null && playingMsgId.equals(message.getMsgId())) {
                        stopPlaying();
                        return;
                    }
                    stopPlaying();
                }

                // Sent messages play their local file. A received message plays only after a
                // successful download whose file exists. INPROGRESS shows a try-later toast, and
                // FAIL shows the toast, fetches the message again on a background thread and
                // refreshes the list afterwards.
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
                        ToastUtils.showToast(hostActivity, st);
                    } else if (message.status == EMMessage.Status.FAIL) {
                        ToastUtils.showToast(hostActivity, st);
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
        });


        // For received messages the progress view is shown only while INPROGRESS, together with
        // showDownloading. Otherwise it is made INVISIBLE, which keeps its layout space. Sent
        // messages always call showUploading.
        if (message.direct == EMMessage.Direct.RECEIVE) {
            if (message.isListened()) {
            }
            EMLog.d(TAG, "it is receive msg");
            if (message.status == EMMessage.Status.INPROGRESS) {
                progressView.setVisibility(View.VISIBLE);
                showDownloading();
            } else {
                progressView.setVisibility(View.INVISIBLE);
            }
        } else {
            showUploading();
        }
    }


    /**
     * 播放语音
     */
    private void playVoice(String filePath) {
        // Returns without any change if the file is missing.
        if (!(new File(filePath).exists())) {
            return;
        }

        // Stored before preparation so a later tap can recognise this message as playing.
        playingMsgId = message.getMsgId();
        AudioManager audio = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);

        player = new MediaPlayer();
        // 播放录音
        audio.setMode(AudioManager.MODE_NORMAL);
        audio.setSpeakerphoneOn(true);

        // Plays on the ring stream with the speakerphone on.
        player.setAudioStreamType(AudioManager.STREAM_RING);

        try {
            player.setDataSource(filePath);
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Nulls the player before stopPlaying, so that method skips stop and release.
                    player.release();
                    player = null;
                    stopPlaying(); // stop animation
                }

            });
            playing = true;
            player.start();
            startAnimation();

            // 如果是接收的消息
            if (message.direct == EMMessage.Direct.RECEIVE) {
                // Received voice is marked listened through the chat manager; no read
                // acknowledgement is sent here.
                if (!message.isListened()) {
                    // 已读这条语音
                    EMChatManager.getInstance().setMessageListened(message);
                }

            }

        } catch (Exception e) {
            // Any setup failure releases and drops the player.
            Logger.error("play voice error:" + e.getMessage());
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }

    // show the voice playing animation
    private void startAnimation() {
        // play voice, and start animation
        voiceIcon.setImageResource(R.drawable.voice_from_icon);
        // The cast requires voice_from_icon to be an AnimationDrawable. That icon is used for both
        // sent and received messages.
        animation = (AnimationDrawable) voiceIcon.getDrawable();
        animation.start();
    }

    private void stopPlaying() {
        // stop play voice
        if (animation != null) {
            animation.stop();
        }

        // After natural completion the player is already null, so only the animation is stopped.
        if (player != null) {
            player.stop();
            player.release();
        }
        // stop play voice, but still need to make sure the playMsgId be reset.
        playing = false;
        // Clearing the id together with the flag means the next tap starts playback instead of
        // stopping it.
        playingMsgId = null;

        // The list is refreshed after playback ends.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {

    }
}
