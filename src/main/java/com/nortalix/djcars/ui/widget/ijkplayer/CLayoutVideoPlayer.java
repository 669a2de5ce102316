package com.nortalix.djcars.ui.widget.ijkplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The app's full-page video player (title, back and full-screen buttons); it can hide the
 * navigation keys while in full screen.
 */
public class CLayoutVideoPlayer extends StandardGSYVideoPlayer {
    private boolean hideKey;

    public CLayoutVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the navigation keys are hidden in full screen. */
    public void setHideKey(boolean hideKey) {
        this.hideKey = hideKey;
    }

    @Override
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        super.startWindowFullscreen(context, actionBar, statusBar);
        if (hideKey) {
            CommonUtil.hideNavKey(context);
        }
    }
}
