/*
 * Shows a hold-to-record voice panel driven by the host's touch events: handleTouch starts
 * recording on press, switches to a cancel prompt while the finger is above the view, and on
 * release either discards the recording or stops it and passes its file path and length to a
 * VoiceRecordListener. One Handler, with this view as its callback, runs a one-second tick that
 * fills the progress bar and ends recording after about sixty seconds, and it also handles mic
 * level messages. A screen wake lock is held from start until stop or cancel. The show*State
 * methods swap the sub-views between recording, cancel, sending and error layouts.
 */
package com.nortalix.djcars.ui.widget.easeui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.easeui.chat.VoicePlayClickListener;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ToastUtils;
import com.nortalix.djcars.util.easeui.VoiceRecorder;

public class VoiceRecorderView extends RelativeLayout implements Handler.Callback{

    protected Context context;
    protected LayoutInflater inflater;

    /**
     * Three mic frames indexed by the level in a VOICE_LEVEL_MSG's arg1, which handleMessage
     * clamps to at most 2.
     */
    protected Drawable[] micDrawables;
    /**
     * Replaced on every handleTouch call, so finishRecording reports to whichever listener was
     * passed last.
     */
    private VoiceRecorderView.VoiceRecordListener recordListener;
    protected VoiceRecorder voiceRecorder;

    protected ImageView micImage;
    protected TextView recordingHint;

    /**
     * Created in each constructor before initView, because initView hands it to the VoiceRecorder;
     * Handler(Callback) binds to the looper of the constructing thread.
     */
    protected Handler handler;
    protected PowerManager.WakeLock wakeLock;
    /**
     * True while the cancel prompt shows; level messages are dropped then so they don't replace
     * the cancel icon.
     */
    private boolean willCancel;
    private ProgressBar recordProgressBar;
    private TextView recordProgressText;
    private ProgressBar sendProgressBar;
    private View errorView;
    private Button resendButton;
    private ImageView closeButton;
    private OnClickListener resendClickListener;
    /**
     * Counts resend clicks that reached a listener; from 3 on, showErrorState also offers the
     * close button, which sets it back to 0.
     */
    private int resendCount;

    public static final int VOICE_LEVEL_MSG = 1;
    /**
     * Message code of the progress tick; as a compile-time constant it can be a case label, and it
     * must differ from VOICE_LEVEL_MSG or the switch in handleMessage will not compile.
     */
    private final int flag = 0;

    /**
     * Set when the tick ends a recording at the time limit. Later MOVE events are then ignored,
     * and the following UP or cancel only un-presses the view and clears this flag and the progress.
     */
    private boolean recordTimedOut;

    public VoiceRecorderView(Context context) {
        super(context);
        handler = new Handler(this);
        initView(context);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(this);
        initView(context);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        handler = new Handler(this);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.ease_widget_voice_recorder, this);
        micImage = (ImageView)findViewById(R.id.mic_image);
        recordingHint = (TextView)findViewById(R.id.recording_hint);
        recordProgressBar = (ProgressBar) findViewById(R.id.record_progressbar);
        recordProgressText = (TextView) findViewById(R.id.record_progress_tv);
        sendProgressBar = (ProgressBar) findViewById(R.id.send_msg_pb);
        errorView = findViewById(R.id.error_view);
        resendButton = (Button) findViewById(R.id.resend_btn);
        closeButton = (ImageView) findViewById(R.id.close_iv);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                resendCount = 0;
            }
        });
        // Without a listener a resend does nothing; otherwise it switches to the sending layout
        // and counts toward the close-button threshold.
        resendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (resendClickListener != null) {
                    resendClickListener.onClick(v);
                    showSendingState();
                    resendCount++;
                }
            }
        });
        voiceRecorder = new VoiceRecorder(handler);
        micDrawables = new Drawable[] {
                getResources().getDrawable(R.drawable.record_animate_01),
                getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03)
        };
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // While held, this lock keeps the screen on, dimmed; it is acquired in startRecording and
        // released in stopRecording, cancelRecording or a failed start.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
    }

    public void setOnResendBtnClickedListener(OnClickListener listener) {
        resendClickListener = listener;
    }

    /**
     * Returns true for down, move and up; any other action, such as ACTION_CANCEL, returns false
     * after cancelling the recording and clearing the timeout flag and progress.
     */
    public boolean handleTouch(android.view.View v, MotionEvent event, VoiceRecorderView.VoiceRecordListener recordListener) {
         boolean isTouch = true;
        this.recordListener = recordListener;
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                try {
                    //手指接触时如果有播放语音，则把当前语音播放停止
                    if (VoicePlayClickListener.isPlaying) {
                        VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                    }
                    v.setPressed(true);
                    startRecording();
                } catch (Exception e) {
                    v.setPressed(false);
                }
                // The first tick is posted at once, whatever startRecording did; handleMessage
                // reposts it every second until resetProgress removes it or the limit is reached.
                handler.sendEmptyMessage(flag);
                break;
            case MotionEvent.ACTION_MOVE:
                // After a timeout the recording is already finished, so movement must not redraw
                // the recording or cancel layouts.
                if (recordTimedOut) break;

                // A negative y means the finger is above the view's top edge, which marks the
                // gesture for cancelling.
                if(event.getY() < 0){
                    showCancelState();
                }else{
                    showRecordingState();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The tick already called finishRecording, so this release must not stop or cancel
                // a second time.
                if (recordTimedOut) {
                    v.setPressed(false);
                    recordTimedOut = false;
                    resetProgress();
                    break;
                }

                v.setPressed(false);
                // Same rule as on move: released above the top edge, the file is discarded instead
                // of sent.
                if(event.getY() < 0){
                    cancelRecording();
                    ToastUtils.showToast(getContext(), getResources().getString(R.string.state_cancel_send_voice_success));
                }else{
                    finishRecording();
                }
                // Stops the tick so it neither keeps counting nor later times out a finished
                // recording.
                resetProgress();
                break;
            default:
                isTouch = false;
                recordTimedOut = false;
                cancelRecording();
                resetProgress();
                break;
        }
        return isTouch;
    }

    /**
     * Picks an outcome by the length stopRecording returns: above 0 shows the sending layout and
     * calls the listener (nothing happens without one), -1011 hides the panel with an error toast,
     * and 0 or any other value hides it with a too-short toast; exceptions only log and toast.
     */
    private void finishRecording() {
        try {
            int length = stopRecording();
            if (length > 0) {
                if (recordListener != null) {
                    showSendingState();
                    recordListener.onVoiceRecorded(getVoiceFilePath(), length);
                }
            } else if (length == -1011) {
                // the recorder reports an invalid voice file
                setVisibility(View.INVISIBLE);
                ToastUtils.showToastRes(context, R.string.Recording_error);
            } else {
                setVisibility(View.INVISIBLE);
                ToastUtils.showToastRes(context, R.string.The_recording_time_is_too_short);
            }
        } catch (Exception e) {
            Logger.error("record error:" + e.getMessage());
            ToastUtils.showToastRes(context, R.string.state_send_failure_please);
        }
    }

    private void resetProgress() {
        recordProgressBar.setProgress(0);
        // Removing queued tick messages ends the loop, since each tick only reposts itself.
        handler.removeMessages(flag);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case flag:
                // The text shows the value before the increment, so it lags the bar by one: the
                // tick sent on press shows 0 and sets 1, and the tick that reads 60 sets 61,
                // passes the limit and finishes about sixty seconds after press without reposting.
                int progress = recordProgressBar.getProgress();
                recordProgressText.setText(progress + "  ''");
                recordProgressBar.setProgress(++progress);
                if (progress > 60) {
                    // Set before finishing so the touch still held does nothing on move and only
                    // tidies up on release.
                    recordTimedOut = true;
                    finishRecording();
                    break;
                }
                handler.sendEmptyMessageDelayed(flag, 1000);
                break;
            case VOICE_LEVEL_MSG:
                if (!willCancel) {
                    // Clamping keeps the index inside the three-frame micDrawables array.
                    if (msg.arg1 > 2){
                        msg.arg1 = 2;
                    }
                    micImage.setImageDrawable(micDrawables[msg.arg1]);
                }
                break;
            default:
                break;
        }

        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }

    public void startRecording(){
        // Without mounted external storage this only toasts and returns, before taking the wake
        // lock or showing the panel.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToastRes(context, R.string.state_sdcard_not_mounted);
            return;
        }

        try {
            wakeLock.acquire();
            this.setVisibility(View.VISIBLE);
            showRecordingState();
            voiceRecorder.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            if (wakeLock.isHeld())
                wakeLock.release();
            if (voiceRecorder != null)
                voiceRecorder.discardRecording();
            setVisibility(View.INVISIBLE);
            ToastUtils.showToastRes(context, R.string.state_recoding_fail);
            return;
        }
    }

    /**
     * Sets willCancel so level messages leave the cancel icon alone; like every show*State method
     * it sets each sub-view's visibility, fully replacing whatever state came before.
     */
    public void showCancelState() {
        willCancel = true;
        micImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel_record));
        recordingHint.setText(context.getString(R.string.release_to_cancel));
        recordingHint.setTextColor(getResources().getColor(R.color.main_color));
        recordProgressBar.setVisibility(GONE);
        recordProgressText.setVisibility(GONE);
        sendProgressBar.setVisibility(GONE);
        recordingHint.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        resendButton.setVisibility(GONE);
        closeButton.setVisibility(GONE);
    }

    public void showRecordingState() {
        willCancel = false;
        micImage.setImageDrawable(getResources().getDrawable(R.drawable.record_animate_01));
        recordingHint.setText(context.getString(R.string.move_up_to_cancel));
        recordingHint.setTextColor(getResources().getColor(R.color.text_color_black_21));
        recordProgressBar.setVisibility(VISIBLE);
        recordProgressText.setVisibility(VISIBLE);
        sendProgressBar.setVisibility(GONE);
        recordingHint.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        resendButton.setVisibility(GONE);
        closeButton.setVisibility(GONE);
    }

    /**
     * Unlike showRecordingState it leaves willCancel unchanged, and adds the send spinner beside
     * the record progress.
     */
    public void showSendingState() {
        micImage.setImageDrawable(getResources().getDrawable(R.drawable.record_animate_01));
        recordingHint.setText(getResources().getString(R.string.state_sending));
        recordingHint.setTextColor(getResources().getColor(R.color.text_color_black_21));
        recordProgressBar.setVisibility(VISIBLE);
        recordProgressText.setVisibility(VISIBLE);
        sendProgressBar.setVisibility(VISIBLE);
        recordingHint.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
        resendButton.setVisibility(GONE);
        closeButton.setVisibility(GONE);
    }

    /**
     * Hides the hint and shows the error view with resend; the close button appears only once
     * resendCount has reached 3.
     */
    public void showErrorState() {
        micImage.setImageDrawable(getResources().getDrawable(R.drawable.record_animate_01));
        recordProgressBar.setVisibility(VISIBLE);
        recordProgressText.setVisibility(VISIBLE);
        sendProgressBar.setVisibility(GONE);
        recordingHint.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        resendButton.setVisibility(VISIBLE);
        if (resendCount >= 3) {
            closeButton.setVisibility(VISIBLE);
        } else {
            closeButton.setVisibility(GONE);
        }

    }

    /**
     * The wake lock is released first in every case; the recorder is discarded and the panel
     * hidden only if it is still recording, and any exception is ignored.
     */
    public void cancelRecording() {
        if (wakeLock.isHeld())
            wakeLock.release();
        try {
            // 需要先停止录音
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Releases the wake lock before stopping; finishRecording treats a returned length of 0 or
     * less as a failure.
     */
    public int stopRecording(){
        if (wakeLock.isHeld())
            wakeLock.release();
        return voiceRecorder.stopRecording();
    }

    public String getVoiceFilePath(){
        return voiceRecorder.getVoiceFilePath();
    }

    public String getVoiceFileName(){
        return voiceRecorder.getVoiceFileName();
    }

    public boolean isRecording(){
        return voiceRecorder.isRecording();
    }

    /**
     * Receives the recorded file's path and the positive length returned by stopRecording.
     */
    public interface VoiceRecordListener{
        void onVoiceRecorded(String filePath, int i);
    }
}
