// Stands in for com.shuyu.gsyvideoplayer.GSYVideoPlayer of GSYVideoPlayer (not served by Maven): a
// plain player view with title, back and full-screen buttons and a cover. There is no video
// decoder here: playback goes through the platform MediaPlayer without a picture, and its
// prepared, completion and error events reach the player's callback.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

import java.io.File;
import java.io.IOException;

public class GSYVideoPlayer extends FrameLayout {
    private static MediaPlayer current;

    protected final TextView mTitleTextView;
    protected final ImageView mBackButton;
    protected final ImageView mFullscreenButton;
    protected final FrameLayout mThumbImageViewLayout;
    protected StandardVideoAllCallBack mStandardVideoAllCallBack;
    protected String mUrl;
    protected boolean mLooping;
    protected boolean mIfCurrentIsFullscreen;

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleTextView = new TextView(context);
        addView(mTitleTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(mBackButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(mFullscreenButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public boolean setUp(String url, boolean cacheWithPlay, Object... objects) {
        return setUp(url, cacheWithPlay, null, objects);
    }

    /** objects[0], when given, is the title. */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Object... objects) {
        // cacheWithPlay and cachePath are ignored here, while GSYVideoPlayer caches the stream to
        // disk during playback when cacheWithPlay is true.
        mUrl = url;
        if (objects != null && objects.length > 0 && objects[0] != null) {
            mTitleTextView.setText(objects[0].toString());
        }
        return true;
    }

    public void setThumbImageView(View view) {
        mThumbImageViewLayout.removeAllViews();
        mThumbImageViewLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    /**
     * Ignored here, while in GSYVideoPlayer it turns the swipe gestures for progress, volume and
     * brightness on or off.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    /**
     * Ignored here, unlike GSYVideoPlayer, where it lets the player follow the device's rotation.
     */
    public void setRotateViewAuto(boolean rotateViewAuto) {
    }

    public void setLockLand(boolean lockLand) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setNeedLockFull(boolean needLockFull) {
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /**
     * Only sets the flag here, while GSYVideoPlayer puts a full-screen copy of the player into the
     * window.
     */
    public void startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        mIfCurrentIsFullscreen = true;
    }

    /** Starts playing the url from setUp; only one player plays at a time. */
    public void startPlayLogic() {
        releaseAllVideos();
        final MediaPlayer player = new MediaPlayer();
        current = player;
        player.setLooping(mLooping);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (mStandardVideoAllCallBack != null) {
                    mStandardVideoAllCallBack.onPrepared(mUrl);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mStandardVideoAllCallBack != null) {
                    mStandardVideoAllCallBack.onAutoComplete(mUrl);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Playback errors reach onClickStartError here because this callback has no
                // onPlayError, which GSYVideoPlayer calls for them.
                startError();
                return true;
            }
        });
        try {
            player.setDataSource(mUrl);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            startError();
        }
    }

    private void startError() {
        if (mStandardVideoAllCallBack != null) {
            mStandardVideoAllCallBack.onClickStartError(mUrl);
        }
    }

    public void onVideoPause() {
        if (current != null && current.isPlaying()) {
            current.pause();
        }
    }

    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
