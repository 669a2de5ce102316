/*
 * Playback contract implemented by AudioPlayer: load a current source, optionally chain the next,
 * control playback, and hear through PlayerListener when a chained source takes over, a source
 * ends unchained, or playback fails.
 */
package com.nortalix.djcars.service.voice;

import android.support.annotation.Nullable;

public interface Player {
    boolean setDataSource(String path);

    void setNextDataSource(@Nullable String path);

    void setListener(PlayerListener listener);

    boolean isPrepared();

    boolean start();

    void reset();

    void release();

    boolean pause();

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    int seekTo(int mSec);

    boolean setVolume(float vol);

    boolean setAudioSessionId(int sessionId);

    int getAudioSessionId();

    interface PlayerListener {

        void onTrackSwitched();

        void onTrackEnded();

        void onPlaybackError();
    }
}
