/*
 * Voice-recording panel built entirely in code. A central action button cycles idle, recording,
 * recorded and playing, with retake and send buttons, a seconds counter and hint and status texts
 * around it. onClick drives this state machine: AudioRecorder writes a new mp3 under
 * FileStorage.voiceDir and VoiceController plays it back. One Handler paces both the recording
 * counter and the playback countdown with one-second messages and also receives recorder errors.
 * Send hands the path and recorded seconds to an OnSendListener; retake replaces the file with a
 * new recording, while discardRecording and detaching delete it and return to idle.
 */
package com.nortalix.djcars.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.MainApp;
import com.nortalix.djcars.R;
import com.nortalix.djcars.storage.FileStorage;
import com.nortalix.djcars.ui.dialog.ConfirmDialog;
import com.nortalix.djcars.ui.dialog.LoadingDialog;
import com.nortalix.djcars.util.DensityUtils;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ToastUtils;
import com.nortalix.djcars.util.recorder.AudioRecorder;
import com.nortalix.djcars.service.voice.VoiceController;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class RecordView extends RelativeLayout implements Handler.Callback, View.OnClickListener {
    /**
     * Created at the end of the constructor, after handler, because it is given that handler for
     * its error messages.
     */
    private final AudioRecorder recorder;
    private Handler handler;

    private String voicePath;

    private ImageView actionButton;
    private TextView hintText;
    private TextView timerText;
    private TextView retakeButton;
    private TextView sendButton;
    private TextView statusText;
    private LoadingDialog recordHelper;
    private ConfirmDialog voiceHelper;
    private final VoiceController player;

    private OnClickListener retakeClickListener;
    private OnClickListener recordClickListener;
    private OnSendListener sendListener;

    /**
     * Holds one of the STATE_ constants; onClick branches on it and each transition method sets
     * it.
     */
    private int state;
    private final int STATE_IDLE = 0;
    private final int STATE_RECORDING = 1;
    private final int STATE_RECORDED = 2;
    private final int STATE_PLAYING = 3;

    /**
     * What codes for this view's own tick messages; AudioRecorder.MSG_RECORD_ERROR arrives on the
     * same Handler.
     */
    private final int MSG_RECORD_TICK = 10;
    private final int MSG_PLAY_TICK = 11;
    /**
     * Starts at -1 because the first tick is sent at once and raises it to 0; after recording it
     * is the length passed to onSend. playSecondsLeft counts down from it during playback.
     */
    private int recordSeconds = -1;
    private int maxSeconds;
    private int playSecondsLeft;

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built first because the recorder needs it; it runs its messages on the looper of the
        // thread that constructs the view.
        handler = new Handler(this);

        int height = DensityUtils.dpToPx(context, 96);
        actionButton = new ImageView(context);
        LayoutParams actionParams = new LayoutParams(height, height);
        actionParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        actionButton.setLayoutParams(actionParams);
        actionButton.setImageResource(R.drawable.ic_record_che_wen);
        // Ids come from generateViewId so that the other children's RelativeLayout rules can refer
        // to the action button.
        actionButton.setId(generateViewId());
        actionButton.setOnClickListener(this);

        // Retake and send are 48dp circles on either side of the 96dp action button, 24dp down
        // from its top and 46dp away from its sides.
        int buttonSize = DensityUtils.dpToPx(context, 48);
        int buttonTopMargin = DensityUtils.dpToPx(context, 24);
        int buttonSideMargin = DensityUtils.dpToPx(context, 46);
        retakeButton = new TextView(context);
        LayoutParams retakeParams = new LayoutParams(buttonSize, buttonSize);
        retakeParams.addRule(RelativeLayout.LEFT_OF, actionButton.getId());
        retakeParams.addRule(RelativeLayout.ALIGN_TOP, actionButton.getId());
        retakeParams.topMargin = buttonTopMargin;
        retakeParams.rightMargin = buttonSideMargin;
        retakeButton.setLayoutParams(retakeParams);
        retakeButton.setBackgroundResource(R.drawable.bg_oval_gray_f5);
        retakeButton.setText(R.string.record_again);
        retakeButton.setTextColor(context.getResources().getColor(R.color.text_color_black_21));
        retakeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        retakeButton.setGravity(Gravity.CENTER);
        retakeButton.setVisibility(GONE);
        retakeButton.setId(generateViewId());
        retakeButton.setOnClickListener(this);

        sendButton = new TextView(context);
        LayoutParams sendParams = new LayoutParams(buttonSize, buttonSize);
        sendParams.addRule(RelativeLayout.RIGHT_OF, actionButton.getId());
        sendParams.addRule(RelativeLayout.ALIGN_TOP, actionButton.getId());
        sendParams.topMargin = buttonTopMargin;
        sendParams.leftMargin = buttonSideMargin;
        sendButton.setLayoutParams(sendParams);
        sendButton.setBackgroundResource(R.drawable.bg_oval_orange);
        sendButton.setText(R.string.control_send);
        sendButton.setTextColor(context.getResources().getColor(R.color.white));
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setVisibility(GONE);
        sendButton.setId(generateViewId());
        sendButton.setOnClickListener(this);

        timerText = new TextView(context);
        LayoutParams timerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // timerText and hintText share the spot above the action button, and each state method
        // makes exactly one of them visible.
        timerParams.addRule(RelativeLayout.ABOVE, actionButton.getId());
        timerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        timerParams.bottomMargin = DensityUtils.dpToPx(context, 21);
        timerText.setLayoutParams(timerParams);
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        timerText.setTextColor(context.getResources().getColor(R.color.main_color));
        timerText.setVisibility(GONE);

        hintText = new TextView(context);
        LayoutParams hintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintParams.addRule(RelativeLayout.ABOVE, actionButton.getId());
        hintParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hintParams.bottomMargin = DensityUtils.dpToPx(context, 24);
        hintText.setLayoutParams(hintParams);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hintText.setTextColor(context.getResources().getColor(R.color.text_color_gray_bd));
        // Users whose getIsKol() is 1 get a different hint here and a longer limit below.
        hintText.setText(context.getString(MainApp.getInstance().getUserInfo().getIsKol() == 1 ?
                R.string.qa_voice_answer_tip_kol : R.string.qa_voice_answer_tip));


        statusText = new TextView(context);
        LayoutParams status = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        status.addRule(RelativeLayout.BELOW, actionButton.getId());
        status.addRule(RelativeLayout.CENTER_HORIZONTAL);
        status.topMargin = DensityUtils.dpToPx(context, 24);
        statusText.setLayoutParams(status);
        statusText.setText(context.getString(R.string.qa_record_tip));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        statusText.setTextColor(context.getResources().getColor(R.color.text_color_gray_75));



        addView(actionButton);
        addView(timerText);
        addView(hintText);
        addView(retakeButton);
        addView(sendButton);
        addView(statusText);

        setBackgroundResource(R.color.white);
        state = STATE_IDLE;
        recordSeconds = -1;

        // 180 seconds when getIsKol() is 1, otherwise 120; MSG_RECORD_TICK stops recording once
        // the counter would pass this limit.
        maxSeconds = MainApp.getInstance().getUserInfo().getIsKol() == 1? 60 * 3 : 60 * 2;

        recorder = new AudioRecorder();
        recorder.setHandler(handler);
        player = new VoiceController(context);

    }

    @Override
    public void onClick(View v) {
        // The action button starts recording, stops it, plays it back or stops playback, depending
        // on state. The outside listener is called after the transition, so it sees the new state.
        if (v.getId() == actionButton.getId()) {
            if (state == STATE_IDLE) {
                startRecording();
            } else if (state == STATE_RECORDING){
                stopRecording();
            } else if (state == STATE_RECORDED) {
                startPlayback();
            } else if (state == STATE_PLAYING) {
                pausePlayback();
            }
            if (recordClickListener != null) {
                recordClickListener.onClick(v);
            }
        } else if(v.getId() == retakeButton.getId()) {
            // Playback is stopped before startRecording deletes the previous file and records a
            // new one.
            if (player != null) {
                player.stopPlayback();
            }
            startRecording();
            if (retakeClickListener != null) {
                retakeClickListener.onClick(v);
            }
        } else if (v.getId() == sendButton.getId()) {
            // Stops playback before reporting; recordSeconds is the recorded length, for example
            // 120 when the limit ended the recording.
            pausePlayback();

            if (sendListener != null) {
                sendListener.onSend(voicePath, recordSeconds);
            }
        }
    }

    public boolean hasRecording() {
        // True only while voicePath names an existing file; discardRecording deletes the file but
        // leaves voicePath set, so this becomes false afterwards.
        return !TextUtils.isEmpty(voicePath) && new File(voicePath).exists();
    }

    /**
     * Stops any recording, deletes the current file and returns the UI to idle; startRecording
     * also calls it as its first step.
     */
    public void discardRecording() {

        if (recorder.isRecording()) {
            recorder.stopRecording();
        }
        if (!TextUtils.isEmpty(voicePath)) {
            File file = new File(voicePath);
            if (file.exists()) {
                file.delete();
            }
        }
        resetState();
    }

    /**
     * The next play starts over, because startPlayback always passes 0L and restarts the countdown
     * from recordSeconds.
     */
    private void pausePlayback() {
        if (player != null) {
            player.stopPlayback();
        }
        showPlaybackReady();
        state = STATE_RECORDED;
    }

    private void startRecording() {
        // Pending playback ticks are dropped so that a running countdown cannot overwrite the new
        // recording counter.
        handler.removeMessages(MSG_PLAY_TICK);
        discardRecording();

        try {
            File saveFolder = new File(FileStorage.voiceDir);
            if (!saveFolder.exists()) {
                saveFolder.mkdirs();
            }
            // The timestamp gives each recording its own file name. The name is joined to voiceDir
            // directly, so voiceDir needs a trailing separator.
            voicePath = FileStorage.voiceDir + "voice_" + System.currentTimeMillis()
                    + ".mp3";
            File file = new File(voicePath);
            // 设置录音的输出文件
            recorder.setOutputFile(file);
            recorder.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("record voice error:" + e.getMessage());
            resetState();
            ToastUtils.showToastRes(getContext(), R.string.Recording_error);
            return;
        }
        recordSeconds = -1;
        actionButton.setImageResource(R.drawable.ic_stop_che_wen);
        hintText.setVisibility(GONE);
        timerText.setVisibility(VISIBLE);
        timerText.setText(recordSeconds + "\"");
        retakeButton.setVisibility(GONE);
        sendButton.setVisibility(GONE);
        statusText.setText(getContext().getString(R.string.qa_recording_tip));


        // The first tick runs without delay and shows 0"; each later tick follows one second after
        // the previous one.
        handler.sendEmptyMessage(MSG_RECORD_TICK);

        state = STATE_RECORDING;
    }

    private void stopRecording() {
        // recordSeconds keeps its last value as the recording length, and play, retake and send
        // become available.
        recorder.stopRecording();

        actionButton.setImageResource(R.drawable.ic_play_che_wen);
        hintText.setVisibility(GONE);
        timerText.setVisibility(VISIBLE);
        retakeButton.setVisibility(VISIBLE);
        sendButton.setVisibility(VISIBLE);
        statusText.setText(getContext().getString(R.string.state_click_to_start_play_voice));
        handler.removeMessages(MSG_RECORD_TICK);

        state = STATE_RECORDED;
    }
    /**
     * Returns the UI to idle and stops the recorder and the record ticks, but leaves the file and
     * voicePath as they are.
     */
    public void resetState() {
        hintText.setVisibility(VISIBLE);
        timerText.setVisibility(GONE);
        actionButton.setImageResource(R.drawable.ic_record_che_wen);
        retakeButton.setVisibility(GONE);
        sendButton.setVisibility(GONE);
        statusText.setText(getContext().getString(R.string.qa_record_tip));


        recorder.stopRecording();
        recordSeconds = -1;
        handler.removeMessages(MSG_RECORD_TICK);
        state = STATE_IDLE;
    }

    private void startPlayback() {
        state = STATE_PLAYING;

        handler.sendEmptyMessage(MSG_PLAY_TICK);

        actionButton.setImageResource(R.drawable.ic_stop_che_wen);
        statusText.setText(getContext().getString(R.string.state_click_to_start_playing_voice));

        // The countdown starts from the recorded length.
        playSecondsLeft = recordSeconds;

        player.restoreQueue(voicePath);
        player.togglePlay(0L, voicePath);
    }

    /**
     * Shared end of playback, whether the countdown ran out or the user stopped it: stops the
     * ticks, shows the full length again and brings back retake and send.
     */
    private void showPlaybackReady() {
        handler.removeMessages(MSG_PLAY_TICK);
        actionButton.setImageResource(R.drawable.ic_play_che_wen);
        hintText.setVisibility(GONE);
        timerText.setText(recordSeconds + "\"");
        timerText.setVisibility(VISIBLE);
        retakeButton.setVisibility(VISIBLE);
        sendButton.setVisibility(VISIBLE);
        statusText.setText(getContext().getString(R.string.state_click_to_start_play_voice));
        state = STATE_RECORDED;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case AudioRecorder.MSG_RECORD_ERROR:
                // recording error reported by the recorder
                resetState();
                ToastUtils.showToastRes(getContext(), R.string.Recording_error);
                break;
            case MSG_PLAY_TICK:
                // Shows the current value, then decrements it. With 3 seconds recorded it shows 3,
                // 2, 1 and 0 a second apart; the tick that shows 0 drops the value to -1, and
                // showPlaybackReady at once puts 3" back.
                timerText.setText((playSecondsLeft --) + "\"");
                if (playSecondsLeft < 0) {
                    showPlaybackReady();
                } else {
                    handler.sendEmptyMessageDelayed(MSG_PLAY_TICK, 1000);
                }
                break;
            case MSG_RECORD_TICK:
                // With maxSeconds 120, the tick that would reach 121 clamps the value to 120 and
                // stops recording, so the counter never shows more than the limit.
                recordSeconds ++;
                if (recordSeconds > maxSeconds) {
                    recordSeconds = maxSeconds;
                    stopRecording();
                } else {
                    timerText.setText(recordSeconds + "\"");
                    handler.sendEmptyMessageDelayed(MSG_RECORD_TICK, 1000);
                }
                break;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the player and deletes the current file, including one whose path was already
        // given to OnSendListener.
        if (player != null) {
            player.dispose();
            discardRecording();
        }
    }

    public interface OnSendListener {
        void onSend(String voicePath, int seconds);
    }

    public void setOnRetakeBtnClickedListener(OnClickListener retakeClickListener) {
        this.retakeClickListener = retakeClickListener;
    }

    public void setOnRecordBtnClickedListener(OnClickListener recordClickListener) {
        this.recordClickListener = recordClickListener;
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }

    public void setOnSendBtnClickedListener(OnSendListener listener) {
        this.sendListener = listener;
    }

    /**
     * Hands out ids from 1 up to 0x00FFFFFF and then wraps back to 1. The compare-and-set loop
     * retries when another thread took the same value, so concurrent callers get distinct ids. The
     * counter is static and shared by every RecordView.
     */
    private static final AtomicInteger sIdGenerator = new AtomicInteger(0x01);
    public static int generateViewId() {
        for (;;) {
            final int result = sIdGenerator.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // wraparound to 1
            if (sIdGenerator.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }
}
