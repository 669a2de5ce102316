/*
 * Turns press, slide and release on a caller's view into one voice recording session: a press
 * starts recording, moving the finger above or below the view's top edge switches between the
 * recording and cancel displays, and release either discards the clip or stops it and gives the
 * file path to the listener. A handler ticks once per second through the subclass's tickProgress
 * and finishes the clip itself once the count passes 60. The same handler is given to the
 * recorder, and MSG_VOLUME messages reaching it update the mic image. Subclasses supply the
 * layout, the recording format and every visual state.
 */
package com.nortalix.djcars.ui.widget.voice;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nortalix.djcars.R;
import com.nortalix.djcars.ui.widget.easeui.chat.VoicePlayClickListener;
import com.nortalix.djcars.util.Logger;
import com.nortalix.djcars.util.ToastUtils;
import com.nortalix.djcars.util.easeui.VoiceRecorder;

/**
 * 继承这个类时，set OnTouchListener，实现onTouch,在onTouch中调用onRecordTouch
 */
public abstract class BaseVoiceRecorderView extends FrameLayout implements Handler.Callback {
    /**
     * Created in initView with this view's handler; each call on it picks the AMR or Speex variant
     * from getRecordFormat.
     */
    private VoiceRecorder recorder;

    /**
     * Message code for the once-a-second tick that onRecordTouch posts and handleMessage re-posts.
     */
    private final int MSG_TIMER= 10;

    /**
     * Message code for a volume level carried in arg1; handleMessage clamps it to 0..2 and passes
     * it to setMicIvPic.
     */
    public static final int MSG_VOLUME = 11;

    protected Context context;

    /**
     * Values a subclass returns from getRecordFormat; they are constant-valued finals, so they can
     * be switch labels, and any other value falls back to the AMR calls.
     */
    protected final int formatAmr = 0;
    protected final int formatSpeex = 1;

    /**
     * Set true only by the timer when it finishes a clip at the time limit; after that,
     * ACTION_MOVE stops changing the display, and ACTION_UP only clears the flag and resets
     * instead of finishing the clip again.
     */
    private boolean recording;

    /**
     * True while the finger is above the view; stops volume updates from replacing the cancel
     * image.
     */
    private boolean cancelled;

    /**
     * Replaced on every onRecordTouch call, so the listener from the latest touch gets the result;
     * it stays null until the first touch.
     */
    private OnRecordFinishedListener callback;

    private Handler handler = new Handler(this);

    public BaseVoiceRecorderView(Context context) {
        super(context);
        initView(context);
    }

    public BaseVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseVoiceRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from the constructor, before subclass field initializers run, so values a subclass
     * assigns in getLayoutRes or initViews must not also have field initializers, which would run
     * afterwards and overwrite them. Inflating first lets initViews find the child views.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(getLayoutRes(), this);
        recorder = new VoiceRecorder(handler);

        initViews();
    }

    /**
     * @return true表示触点消耗
     */
    public boolean onRecordTouch(View v, MotionEvent event, OnRecordFinishedListener callback) {
        this.callback = callback;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // Stops any voice message that is playing before the recording starts.
                    if (VoicePlayClickListener.isPlaying) {
                        VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                    }
                    v.setPressed(true);
                    startRecording();
                } catch (Exception e) {
                    // A failure while starting only clears the pressed state; the touch is still
                    // consumed.
                    v.setPressed(false);
                }
                // Posted with no delay, so the first tick runs at once and later ticks follow
                // every second. This also happens when startRecording returned early.
                handler.sendEmptyMessage(MSG_TIMER);
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (!recording) {
                    // getY is relative to the touched view, so a negative value means the finger
                    // is above its top edge and the cancel display is shown; moving back down
                    // restores the recording display.
                    if (event.getY() < 0) {
                        cancelled = true;
                        showCancelState();
                    } else {
                        cancelled = false;
                        showRecordingState();
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                // The timer already finished this clip at the limit, so release only clears the
                // flag, stops the timer and resets; break leads to the final return true.
                if (recording) {
                    recording = false;
                    v.setPressed(false);
                    handler.removeMessages(MSG_TIMER);
                    resetProgress();
                    break;
                }
                v.setPressed(false);
                // Released above the top edge: the clip is thrown away and a toast confirms the
                // cancel.
                if (event.getY() < 0) {
                    // discard the recorded audio.
                    discardRecording();
                    ToastUtils.showToast(getContext(), getResources().getString(
                            R.string.state_cancel_send_voice_success));
                } else {
                    // stop recording and send voice file
                    finishRecording();
                }
                handler.removeMessages(MSG_TIMER);
                resetProgress();
                return true;
            // Any other action, such as ACTION_CANCEL, drops the clip, stops the timer and returns
            // false, so the touch is not reported as consumed.
            default:
                recording = false;
                discardRecording();
                handler.removeMessages(MSG_TIMER);
                resetProgress();
                return false;
        }

        return true;
    }

    /**
     * 放弃录音
     */
    public void discardRecording() {
        try {
            // Acts only while the recorder reports recording, so a second call does nothing. The
            // view is hidden only in that case, and exceptions are only logged.
            if (recorder.isRecording()) {
                switch (getRecordFormat()) {
                    case formatAmr:
                        recorder.discardRecording();
                        break;
                    case formatSpeex:
                        recorder.discardSpeexRecording();
                        break;
                    default:
                        recorder.discardRecording();
                        break;
                }
                setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Logger.debug("discard recording error:" + e.getMessage());
        }
    }

    /**
     * 开始录音
     */
    public void startRecording() {
        // Without mounted external storage, a toast is shown and nothing starts; the view's
        // visibility is left unchanged.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToastRes(context, R.string.state_sdcard_not_mounted);
            return;
        }

        try {
            // The recording display is set up before the recorder starts. On failure, the partial
            // clip is discarded, the view is hidden and a failure toast is shown.
            setVisibility(View.VISIBLE);
            cancelled = false;
            showRecordingState();

            switch (getRecordFormat()) {
                case formatAmr:
                    recorder.startRecording();
                    break;
                case formatSpeex:
                    recorder.startSpeexRecording();
                    break;
                default:
                    recorder.startRecording();
                    break;
            }
        } catch (Exception e) {
            Logger.error("start recording error:" + e.getMessage());
            if (recorder != null) {
                recorder.discardRecording();
            }
            setVisibility(View.INVISIBLE);
            ToastUtils.showToastRes(context, R.string.state_recoding_fail);
        }
    }

    /**
     * 停止录音
     */
    public int stopRecording() {
        // Returns whatever the recorder's stop call for the chosen format returns; finishRecording
        // treats values above 0 as a usable clip.
        int progress = 0;
        switch (getRecordFormat()) {
            case formatAmr:
                progress = recorder.stopRecording();
                break;
            case formatSpeex:
                progress = recorder.stopSpeexRecording();
                break;
            default:
                progress = recorder.stopRecording();
                break;
        }
        return progress;
    }

    /**
     * 停止录音，成功时通知录音结果，否则提示错误
     * */
    private void finishRecording() {
        try {
            int progress = stopRecording();
            // Above 0, the clip goes to the listener. -1011 gets the recording error toast, and 0
            // or any other value gets the too-short toast; both of these hide the view. An
            // exception shows the error toast but leaves the view visible.
            if (progress > 0)
                notifyRecordFinished(progress);
            else if (progress == -1011) {
                setVisibility(View.INVISIBLE);
                ToastUtils.showToastRes(context, R.string.Recording_error);
            } else {
                setVisibility(View.INVISIBLE);
                ToastUtils.showToastRes(context, R.string.The_recording_time_is_too_short);
            }
        }
        catch (Exception e) {
            Logger.error( "record error:" + e.getMessage());
            ToastUtils.showToastRes(context, R.string.Recording_error);
        }
    }

    /**
     * Subclasses may override this to change their display, but must call it so the file path and
     * stop result still reach the listener from the latest onRecordTouch.
     */
    protected void notifyRecordFinished(int progress) {
        if (callback != null)
            callback.onRecordFinished(getVoiceFilePath(), progress);
    }

    public String getVoiceFilePath() {
        return recorder.getVoiceFilePath();
    }

    public String getVoiceFileName() {
        return recorder.getVoiceFileName();
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TIMER:
                // tickProgress returns the count after this tick. Once it passes 60, the clip is
                // finished here and the timer is not re-posted: a return of 60 schedules one more
                // tick, and the tick that returns 61 ends the clip.
                if (tickProgress() > 60) {
                    recording = true;
                    finishRecording();
                } else {
                    handler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
                }
                break;
            case MSG_VOLUME: {
                if (!cancelled) {
                    // Clamped to 0..2 because subclasses index a three-image array with it; an
                    // arg1 of 5 shows image 2, and -1 shows image 0. Skipped while cancelled, so
                    // the cancel display stays.
                    if (msg.arg1 > 2) {
                        msg.arg1 = 2;
                    } else if (msg.arg1 < 0) {
                        msg.arg1 = 0;
                    }
                    setMicIvPic(msg.arg1);
                }
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Hooks each subclass supplies: tickProgress advances and returns the elapsed count,
     * resetProgress sets it back to 0, and setMicIvPic receives a volume index from 0 to 2.
     */
    protected abstract void initViews();
    protected abstract void resetProgress();
    protected abstract void showCancelState();
    protected abstract void showRecordingState();
    protected abstract int tickProgress();
    protected abstract int getRecordFormat();
    protected abstract int getLayoutRes();
    protected abstract void setMicIvPic(int id);


    /**
     * Receives the voice file path and the positive result of the recorder's stop call.
     */
    public interface OnRecordFinishedListener {
        void onRecordFinished(String voiceFilePath, int progress);
    }

}
