/*
 * Recorder panel that records in AMR and keeps its elapsed count in the progress bar itself, so
 * both tickProgress and resetProgress work through the bar. Once a clip is delivered it switches
 * to a sending display, and the public showSendFailedState switches it to an error display with a
 * resend button. Resend clicks go to a listener set from outside and are counted, and once three
 * have been made, a failed send also shows a close button that hides the panel and clears the
 * count.
 */
package com.nortalix.djcars.ui.widget.voice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortalix.djcars.R;

public class VoiceRecorderView extends BaseVoiceRecorderView {

    protected Handler handler = new Handler(this);

    private Drawable[] micImages;
    protected ImageView micIv;
    /**上滑取消提示：上滑取消发送*/
    protected TextView recordingHintTv;
    /**
     * Stores the elapsed count between ticks as well as showing it.
     */
    private ProgressBar progressBar;
    private TextView progressTv;
    private ProgressBar sendProgressBar;
    private View errorView;
    private Button resendBtn;
    /**
     * Resend clicks since the panel was last closed; showSendFailedState shows the close button
     * once this reaches 3.
     */
    private int resendCount;
    private ImageView closeIv;

    /**由外部监听resend按钮的点击事件*/
    private View.OnClickListener resendListener;

    public VoiceRecorderView(Context context) {
        super(context);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        micIv = (ImageView) findViewById(R.id.mic_iv);
        recordingHintTv = (TextView) findViewById(R.id.recording_hint_tv);
        progressBar = (ProgressBar) findViewById(R.id.record_progressbar);
        progressTv = (TextView) findViewById(R.id.record_progress_tv);
        sendProgressBar = (ProgressBar) findViewById(R.id.send_msg_pb);
        errorView = findViewById(R.id.error_view);
        resendBtn = (Button) findViewById(R.id.resend_btn);
        closeIv = (ImageView) findViewById(R.id.close_iv);

        // Hides the panel with GONE, not the INVISIBLE the base class uses, and restarts the
        // resend count for the next failure.
        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(View.GONE);
                resendCount = 0;
            }
        });

        resendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a click does nothing and is not counted. With one, the
                // listener runs first, then the sending display appears and the count goes up.
                if (resendListener != null) {
                    resendListener.onClick(v);
                    showSendingState();
                    resendCount++;
                }
            }
        });

        micImages = new Drawable[] {
                getResources().getDrawable(R.drawable.record_animate_01),
                getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03)
        };
    }

    public void setOnResendBtnClickedListener(View.OnClickListener listener) {
        resendListener = listener;
    }

    @Override
    protected void resetProgress() {
        // The bar holds the count, so this also makes the next tickProgress start from 0.
        progressBar.setProgress(0);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.widget_activity_voice_recorder;
    }

    @Override
    protected void notifyRecordFinished(int progress) {
        // The listener is told first, and the sending display is applied after it returns.
        super.notifyRecordFinished(progress);
        showSendingState();
    }

    @Override
    protected void setMicIvPic(int index) {
        micIv.setImageDrawable(micImages[index]);
    }

    /**
     * slideUp，只是手指上滑，进到取消状态的状态
     */
    @Override
    protected void showCancelState() {
        micIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel_record));
        recordingHintTv.setText(context.getString(R.string.release_to_cancel));
        recordingHintTv.setTextColor(getResources().getColor(R.color.main_color));
        progressBar.setVisibility(View.GONE);
        progressTv.setVisibility(View.GONE);
        sendProgressBar.setVisibility(View.GONE);
        recordingHintTv.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        resendBtn.setVisibility(View.GONE);
        closeIv.setVisibility(View.GONE);
    }

    /**
     * 显示录制状态
     */
    @Override
    public void showRecordingState() {
        micIv.setImageDrawable(getResources().getDrawable(R.drawable.record_animate_01));
        recordingHintTv.setText(context.getString(R.string.move_up_to_cancel));
        recordingHintTv.setTextColor(getResources().getColor(R.color.text_color_black_21));
        progressBar.setVisibility(View.VISIBLE);
        progressTv.setVisibility(View.VISIBLE);
        sendProgressBar.setVisibility(View.GONE);
        recordingHintTv.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        resendBtn.setVisibility(View.GONE);
        closeIv.setVisibility(View.GONE);
    }

    @Override
    protected int tickProgress() {
        // The label shows the bar's value before this tick, and the bar moves one step ahead. For
        // example, a value of 60 shows 60 and returns 61, which ends the clip in the base class.
        int progress = progressBar.getProgress();
        progressTv.setText(progress + "  ''");
        int next = progress + 1;
        progressBar.setProgress(next);
        return next;
    }

    @Override
    protected int getRecordFormat() {
        return formatAmr;
    }

    /**
     * 录音结束，显示发送中的状态
     * */
    public void showSendingState() {
        micIv.setImageDrawable(getResources().getDrawable(R.drawable.record_animate_01));
        recordingHintTv.setText(getResources().getString(R.string.state_sending));
        recordingHintTv.setTextColor(getResources().getColor(R.color.text_color_black_21));
        progressBar.setVisibility(View.VISIBLE);
        progressTv.setVisibility(View.VISIBLE);
        sendProgressBar.setVisibility(View.VISIBLE);
        recordingHintTv.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        resendBtn.setVisibility(View.GONE);
        closeIv.setVisibility(View.GONE);
    }

    /**
     * 发送失败的界面显示
     */
    public void showSendFailedState(){
        // Hides the hint text without changing it, and shows the error view and resend button in
        // its place.
        micIv.setImageDrawable(getResources().getDrawable(R.drawable.record_animate_01));
        progressBar.setVisibility(View.VISIBLE);
        progressTv.setVisibility(View.VISIBLE);
        sendProgressBar.setVisibility(View.GONE);
        recordingHintTv.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        resendBtn.setVisibility(View.VISIBLE);
        // The close button appears only once three or more resends have been made, for example
        // when the third resend also fails.
        if (resendCount >=3) {
            closeIv.setVisibility(View.VISIBLE);
        } else {
            closeIv.setVisibility(View.GONE);
        }
    }

}
