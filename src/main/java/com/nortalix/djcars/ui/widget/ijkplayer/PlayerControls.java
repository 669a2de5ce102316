package com.nortalix.djcars.ui.widget.ijkplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Play/pause button, elapsed time, seek bar and length of the video an IjkVideoView plays; shown
 * on a tap on the video, hidden again after a while.
 */
public class PlayerControls extends LinearLayout {
    private static final int SHOW_MS = 3000;
    private static final int SKIP_MS = 15000;

    private MediaController.MediaPlayerControl player;
    private final TextView playButton;
    private final TextView timeView;
    private final SeekBar seekBar;
    private final TextView lengthView;
    private boolean tracking;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (getVisibility() == VISIBLE) {
                postDelayed(this, 500);
            }
        }
    };

    private final Runnable hider = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * @param useFastForward also show buttons that skip back and forward
     */
    public PlayerControls(Context context, boolean useFastForward) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x99000000);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        if (useFastForward) {
            addView(button("\u23EA", -SKIP_MS));
        }
        playButton = button("", 0);
        addView(playButton);
        if (useFastForward) {
            addView(button("\u23E9", SKIP_MS));
        }
        timeView = text();
        addView(timeView);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        lengthView = text();
        addView(lengthView);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo(progress);
                    timeView.setText(format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                tracking = true;
                removeCallbacks(hider);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                tracking = false;
                show();
            }
        });
        setVisibility(GONE);
    }

    private TextView text() {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setPadding(getPaddingLeft(), 0, getPaddingLeft(), 0);
        return view;
    }

    /** @param skipMs 0 for play/pause, else how far to skip */
    private TextView button(String label, final int skipMs) {
        TextView view = text();
        view.setText(label);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (skipMs != 0) {
                    player.seekTo(Math.max(0, player.getCurrentPosition() + skipMs));
                } else if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                show();
            }
        });
        return view;
    }

    void setMediaPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
        updateProgress();
    }

    public void show() {
        setVisibility(VISIBLE);
        removeCallbacks(progressUpdater);
        post(progressUpdater);
        removeCallbacks(hider);
        postDelayed(hider, SHOW_MS);
    }

    public void hide() {
        setVisibility(GONE);
        removeCallbacks(progressUpdater);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private void updateProgress() {
        if (player == null || tracking) {
            return;
        }
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        seekBar.setMax(Math.max(duration, 0));
        seekBar.setProgress(position);
        timeView.setText(format(position));
        lengthView.setText(format(duration));
        playButton.setText(player.isPlaying() ? "\u275A\u275A" : "\u25B6");
    }

    private static String format(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(progressUpdater);
        removeCallbacks(hider);
        super.onDetachedFromWindow();
    }
}
