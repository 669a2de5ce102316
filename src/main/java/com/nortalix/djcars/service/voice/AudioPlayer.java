/*
 * Plays one voice source at a time through a MediaPlayer. It can also chain a second, already
 * prepared MediaPlayer, which starts when the current one completes. setDataSource prepares the
 * current source synchronously and drops any chain, while setNextDataSource builds the chained
 * player on the same audio session. On completion, onCompletion promotes the chained player to
 * current and reports onTrackSwitched, or reports onTrackEnded when nothing was chained. The ready
 * flag gates isPlaying, getDuration and getCurrentPosition, and most control calls turn
 * IllegalStateException into a false or -1 result instead of throwing.
 */
package com.nortalix.djcars.service.voice;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.nortalix.djcars.R;
import com.nortalix.djcars.util.Logger;

public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Player {

    public static final String TAG = AudioPlayer.class.getSimpleName();

    /**
     * The player every control call acts on; onError and onCompletion replace this instance, so a
     * reference kept elsewhere would go stale.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Prepared player chained after mediaPlayer, or null; it shares mediaPlayer's audio session
     * and is released whenever it is replaced or fails to prepare or attach.
     */
    private MediaPlayer nextPlayer;
    @Nullable
    private PlayerListener listener;
    private Context context;

    /**
     * True only after the current source was prepared successfully; reset, a failed setDataSource
     * and an error on the current player clear it.
     */
    private boolean ready = false;

    public AudioPlayer(Context context) {
        this.context = context;
        // A partial wake lock keeps the CPU running while audio plays with the screen off.
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
    }

    @Override
    public boolean setDataSource(@NonNull String path) {
        // Cleared first so the ready-gated getters report nothing prepared while the new source
        // loads.
        ready = false;
        ready = prepareSource(mediaPlayer, path);

        // Only a successful prepare drops the chain; on failure any chained player is left as it
        // was.
        if (ready) {
            // drop any previously prepared next player
            setNextDataSource(null);
        }
        return ready;
    }

    /**
     * Resets aPlayer, loads aPath and prepares it synchronously on the music stream, returning
     * false if any step throws or there is no context. On success it registers this object for
     * completion and error callbacks and broadcasts the session as open for audio effect control.
     */
    private boolean prepareSource(@NonNull MediaPlayer aPlayer, @NonNull String aPath) {
        final boolean setSuccess;
        if (context != null) {
            try {
                aPlayer.reset();
                // prepare() below is synchronous, so no prepared callback is needed.
                aPlayer.setOnPreparedListener(null);
                if (aPath.startsWith("content://")) {
                    aPlayer.setDataSource(context, Uri.parse(aPath));
                } else {
                    aPlayer.setDataSource(aPath);
                }

                aPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Blocks the calling thread until the source is ready to start.
                aPlayer.prepare();

            } catch (Exception todo) {
                Logger.debug("set data source impl error:" + todo.getMessage());
                return false;
            }
            setSuccess = true;
            aPlayer.setOnCompletionListener(this);
            aPlayer.setOnErrorListener(this);
            Intent i = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
            // getAudioSessionId() reads mediaPlayer's session; a chained player is given that same
            // session before it is prepared, so the broadcast matches either way.
            i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, getAudioSessionId());
            i.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
            i.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
            context.sendBroadcast(i);
        } else {
            setSuccess = false;
        }
        return setSuccess;
    }

    /**
     * Rebuilds the chain: detaches it from the current player, releases the old chained player
     * and, for a non-null path, prepares a new one and attaches it. A null path only clears the
     * chain. If preparing or attaching fails, the new player is released and nextPlayer stays
     * null, so the next completion reports onTrackEnded.
     */
    @Override
    public void setNextDataSource(@Nullable String aPath) {
        if (context != null) {
            try {
                mediaPlayer.setNextMediaPlayer(null);
            } catch (IllegalArgumentException e) {
                // Logged only; the rebuild continues so the old chained player is still released
                // below.
                Log.i(TAG, "Next media player is current one, continuing");
            } catch (IllegalStateException e) {
                Log.e(TAG, "Media player not initialized!");
                // Returns before touching nextPlayer, so an existing chained player stays as it
                // was.
                return;
            }
            if (nextPlayer != null) {
                nextPlayer.release();
                nextPlayer = null;
            }
            if (aPath != null) {
                nextPlayer = new MediaPlayer();
                nextPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
                // Sharing the session lets effects opened for the current player apply to the
                // chained source too.
                nextPlayer.setAudioSessionId(getAudioSessionId());
                if (prepareSource(nextPlayer, aPath)) {
                    try {
                        mediaPlayer.setNextMediaPlayer(nextPlayer);
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "setNextDataSource: setNextMediaPlayer()", e);
                        if (nextPlayer != null) {
                            nextPlayer.release();
                            nextPlayer = null;
                        }
                    } catch (IllegalStateException e) {
                        Log.e(TAG, "setNextDataSource: setNextMediaPlayer()", e);
                        if (nextPlayer != null) {
                            nextPlayer.release();
                            nextPlayer = null;
                        }
                    }
                } else {
                    if (nextPlayer != null) {
                        nextPlayer.release();
                        nextPlayer = null;
                    }
                }
            }
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isPrepared() {
        return ready;
    }

    /**
     * start and the control methods after it catch IllegalStateException, which MediaPlayer throws
     * when called in the wrong state, and report it as false or -1 instead.
     */
    @Override
    public boolean start() {
        boolean isSuccess;
        try {
            mediaPlayer.start();
            isSuccess = true;
        } catch (IllegalStateException e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
        ready = false;
    }

    @Override
    public void release() {
        // Resetting first clears ready before both native players are freed.
        reset();
        mediaPlayer.release();
        if (nextPlayer != null) nextPlayer.release();
    }

    @Override
    public boolean pause() {
        boolean isSuccess;
        try {
            mediaPlayer.pause();
            isSuccess = true;
        } catch (IllegalStateException e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public boolean isPlaying() {
        boolean isSuccess;
        try {
            // ready is checked first so an unprepared or reset player reports false without
            // calling into MediaPlayer.
            isSuccess = ready && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public int getDuration() {
        // -1 means nothing is prepared or the player rejected the call; getCurrentPosition uses
        // the same rule.
        int duration = -1;
        if (ready) {
            try {
                duration = mediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                // return default value
            }
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        int position = -1;
        if (ready) {
            try {
                position = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                // return default value
            }
        }
        return position;
    }

    @Override
    public int seekTo(int mSec) {
        try {
            mediaPlayer.seekTo(mSec);
        } catch (IllegalStateException e) {
            mSec = -1;
        }
        return mSec;
    }

    @Override
    public boolean setVolume(float vol) {
        boolean volumeSet;
        try {
            mediaPlayer.setVolume(vol, vol);
            volumeSet = true;
        } catch (IllegalStateException e) {
            volumeSet = false;
        }
        return volumeSet;
    }

    @Override
    public boolean setAudioSessionId(int sessionId) {
        boolean isSuccess;
        try {
            mediaPlayer.setAudioSessionId(sessionId);
            isSuccess = true;
        } catch (IllegalArgumentException e) {
            isSuccess = false;
        } catch (IllegalStateException e) {
            isSuccess = false;
        }
        return isSuccess;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != null && mp == nextPlayer) {
            // only the chained next player failed; the current track keeps playing
            setNextDataSource(null);
            return true;
        }
        ready = false;
        mediaPlayer.release();
        // The fresh player has no completion or error listener until prepareSource registers them.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);

        if (context != null) {
            Toast.makeText(context, context.getString(R.string.state_play_voice_error), Toast.LENGTH_SHORT).show();
        }

        if (listener != null) {
            listener.onPlaybackError();
        }
        return false;
    }

    /**
     * MediaPlayer has already started the chained player when the current one completes; it
     * becomes current, the finished one is released and the listener hears onTrackSwitched.
     * Completion without a chain, or of any player other than the current one, is reported as
     * onTrackEnded.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer && nextPlayer != null) {
            ready = false;
            mediaPlayer.release();
            mediaPlayer = nextPlayer;
            ready = true;
            nextPlayer = null;
            if (listener != null) {
                listener.onTrackSwitched();
            }
        } else {
            if (listener != null) {
                listener.onTrackEnded();
            }
        }
    }
}
