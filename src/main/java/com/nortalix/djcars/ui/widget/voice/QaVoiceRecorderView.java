/*
 * Recorder display that records in Speex and counts elapsed ticks in its own progress field. Each
 * tick writes the count with a seconds mark, and from 55 on it replaces the mic image and count
 * with a countdown of 60 minus the count. The cancel state hides all of these and shows a cancel
 * view instead, and tickProgress leaves visibility alone while that view is shown.
 */
package com.nortalix.djcars.ui.widget.voice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortalix.djcars.R;

public class QaVoiceRecorderView extends BaseVoiceRecorderView {

    /**
     * Three frames, indexed by setMicIvPic with the 0..2 volume level.
     */
    private Drawable[] animFrames;

    private ImageView micIv;
    private TextView progressTv, tipTv, countDownTv;
    private View cancelView;

    /**
     * Ticks since the last reset; showRecordingState also reads it to choose between the normal
     * and countdown displays.
     */
    private int progress;


    public QaVoiceRecorderView(Context context) {
        super(context);
    }

    public QaVoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QaVoiceRecorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setMicIvPic(int index) {
        micIv.setImageDrawable(animFrames[index]);
    }

    @Override
    protected int tickProgress() {
        // Visibility changes only while the cancel view is hidden, so a finger held above the view
        // keeps the cancel display while the count still advances.
        if (cancelView.getVisibility() == GONE) {
            if (progress >= 55) {
                progressTv.setVisibility(GONE);
                micIv.setVisibility(GONE);
                countDownTv.setVisibility(VISIBLE);
            } else {
                progressTv.setVisibility(VISIBLE);
                micIv.setVisibility(VISIBLE);
                countDownTv.setVisibility(GONE);
            }
        }
        // Post-increment: the texts use the old count and the new one is returned. For example, at
        // 57 the countdown reads 3, the label reads 57, and 58 goes back to the base class.
        countDownTv.setText(String.valueOf(60 - progress));
        progressTv.setText(progress++ + "  ''");
        return progress;
    }

    @Override
    protected void resetProgress() {
        progress = 0;
    }

    @Override
    protected void initViews() {
        animFrames = new Drawable[] {
                getResources().getDrawable(R.drawable.record_anim_white_01),
                getResources().getDrawable(R.drawable.record_anim_white_02),
                getResources().getDrawable(R.drawable.record_anim_white_03)
        };
        micIv = (ImageView) findViewById(R.id.mic_iv);
        progressTv = (TextView) findViewById(R.id.progress_tv);
        countDownTv = (TextView) findViewById(R.id.count_down_tv);
        cancelView = findViewById(R.id.cancel_view);
        tipTv = (TextView) findViewById(R.id.tip_tv);
    }



    @Override
    protected int getLayoutRes() {
        return R.layout.widget_qa_voice_recorder;
    }

    @Override
    protected void showRecordingState() {
        // Returning from cancel at 55 or later goes straight to the countdown; earlier, the mic is
        // reset to its first frame.
        if (progress >= 55) {
            progressTv.setVisibility(GONE);
            micIv.setVisibility(GONE);
            countDownTv.setVisibility(VISIBLE);
        } else {
            micIv.setVisibility(VISIBLE);
            micIv.setImageDrawable(getResources().getDrawable(R.drawable.record_anim_white_01));
            progressTv.setVisibility(VISIBLE);
            countDownTv.setVisibility(GONE);
        }
        cancelView.setVisibility(GONE);
        tipTv.setText(context.getString(R.string.move_up_to_cancel));
        tipTv.setBackgroundResource(R.color.transparent);
    }

    /**
     * slideUp，只是手指上滑，进到取消状态的状态
     */
    @Override
    protected void showCancelState() {
        micIv.setVisibility(GONE);
        cancelView.setVisibility(VISIBLE);
        progressTv.setVisibility(GONE);
        countDownTv.setVisibility(GONE);
        tipTv.setText(context.getString(R.string.release_to_cancel));
        tipTv.setBackgroundColor(Color.parseColor("#9b3634"));
    }

    @Override
    protected int getRecordFormat() {
        return formatSpeex;
    }


}
