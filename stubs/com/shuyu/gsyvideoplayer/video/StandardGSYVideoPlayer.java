// Stands in for com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer of GSYVideoPlayer (not served by
// Maven): adds the player callback, the lock listener, the progress drawables and leaving full screen.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {
    private static StandardGSYVideoPlayer fullscreenPlayer;

    protected LockClickListener mLockClickListener;
    protected Drawable mBottomProgressDrawable;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStandardVideoAllCallBack(StandardVideoAllCallBack callBack) {
        mStandardVideoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        mLockClickListener = lockClickListener;
    }

    public void setBottomProgressBarDrawable(Drawable drawable) {
        mBottomProgressDrawable = drawable;
    }

    /**
     * These four setters ignore their arguments in this stub, while GSYVideoPlayer's
     * StandardGSYVideoPlayer keeps them to draw its progress dialogs and bottom bar.
     */
    public void setDialogVolumeProgressBar(Drawable drawable) {
    }

    public void setDialogProgressBar(Drawable drawable) {
    }

    public void setBottomShowProgressBarDrawable(Drawable drawable, Drawable thumb) {
    }

    public void setDialogProgressColor(int highLightColor, int normalColor) {
    }

    @Override
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        super.startWindowFullscreen(context, actionBar, statusBar);
        fullscreenPlayer = this;
    }

    /** Leaves full screen if a player is in it; true when one was. */
    public static boolean backFromWindowFull(Context context) {
        // This stub only clears the full-screen flag and calls onQuitFullscreen, while the library
        // also removes the full-screen view and restores the player.
        StandardGSYVideoPlayer player = fullscreenPlayer;
        if (player == null) {
            return false;
        }
        fullscreenPlayer = null;
        player.mIfCurrentIsFullscreen = false;
        if (player.mStandardVideoAllCallBack != null) {
            player.mStandardVideoAllCallBack.onQuitFullscreen(player.mUrl);
        }
        return true;
    }
}
