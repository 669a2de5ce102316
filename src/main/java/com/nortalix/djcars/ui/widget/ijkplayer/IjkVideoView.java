package com.nortalix.djcars.ui.widget.ijkplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.nortalix.djcars.util.Logger;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video view over the platform's MediaPlayer, drawn on a SurfaceView or (render 2) a TextureView,
 * kept at the video's aspect ratio, with optional PlayerControls. Info and completion are
 * reported through the ijkplayer listener types the pages use; no ijkplayer instance stands
 * behind the view, so their player argument is null.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private static final int RENDER_TEXTURE = 2;
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private MediaPlayer player;
    private Surface surface;
    private View renderView;
    private String path;
    private int state = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int seekWhenPrepared;
    private int bufferPercent;
    private int videoWidth;
    private int videoHeight;
    private PlayerControls controls;
    private IMediaPlayer.OnInfoListener infoListener;
    private IMediaPlayer.OnCompletionListener completionListener;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRender(1);
    }

    /** 2 draws on a TextureView, anything else on a SurfaceView. */
    public void setRender(int render) {
        if (renderView != null) {
            removeView(renderView);
            releaseSurface();
        }
        if (render == RENDER_TEXTURE) {
            TextureView texture = new TextureView(getContext());
            texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
                    surface = new Surface(st);
                    openVideo();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                    releaseSurface();
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture st) {
                }
            });
            renderView = texture;
        } else {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    surface = holder.getSurface();
                    openVideo();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    releaseSurface();
                }
            });
            renderView = surfaceView;
        }
        addView(renderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    private void releaseSurface() {
        if (player != null) {
            player.setSurface(null);
        }
        surface = null;
    }

    public void setVideoPath(String path) {
        this.path = path;
        seekWhenPrepared = 0;
        openVideo();
    }

    public void setMediaController(PlayerControls controls) {
        if (this.controls != null) {
            removeView(this.controls);
        }
        this.controls = controls;
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        controls.setMediaPlayer(this);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    /** Opens the player once both the path and the drawing surface are there. */
    private void openVideo() {
        if (path == null || surface == null) {
            return;
        }
        release(false);
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = STATE_PREPARED;
                if (seekWhenPrepared != 0) {
                    mp.seekTo(seekWhenPrepared);
                }
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                fitRenderView();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = STATE_COMPLETED;
                targetState = STATE_COMPLETED;
                if (completionListener != null) {
                    completionListener.onCompletion(null);
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return infoListener != null && infoListener.onInfo(null, what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.error("video error " + what + "/" + extra + ": " + path);
                state = STATE_ERROR;
                targetState = STATE_ERROR;
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.setSurface(surface);
            player.setScreenOnWhilePlaying(true);
            player.prepareAsync();
            state = STATE_PREPARING;
        } catch (Exception e) {
            Logger.error("open video error: " + e.getMessage());
            state = STATE_ERROR;
            targetState = STATE_ERROR;
        }
    }

    /** Sizes the drawing view to the largest box of the video's aspect ratio that fits. */
    private void fitRenderView() {
        if (videoWidth <= 0 || videoHeight <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
        LayoutParams lp = (LayoutParams) renderView.getLayoutParams();
        lp.width = (int) (videoWidth * scale);
        lp.height = (int) (videoHeight * scale);
        renderView.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitRenderView();
    }

    private boolean inPlaybackState() {
        return player != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (inPlaybackState()) {
            player.start();
            state = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (inPlaybackState() && player.isPlaying()) {
            player.pause();
            state = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(int msec) {
        if (inPlaybackState()) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            state = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /**
     * Frees the player; with {@code clearTargetState} a start asked for before is forgotten too.
     */
    public void release(boolean clearTargetState) {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
            state = STATE_IDLE;
        }
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
    }

    @Override
    public int getDuration() {
        return inPlaybackState() ? player.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return inPlaybackState() ? player.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return inPlaybackState() && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? bufferPercent : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && controls != null && inPlaybackState()) {
            if (controls.isShowing()) {
                controls.hide();
            } else {
                controls.show();
            }
        }
        return controls != null || super.onTouchEvent(ev);
    }
}
