package com.nortalix.djcars.event;

/**
 * Posted by the voice service when playback started or stopped, with the item's duration.
 */
public class PlayStateEvent {

    private boolean playing;
    private int duration;

    public PlayStateEvent(boolean playing, int duration) {
        this.playing = playing;
        this.duration = duration;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getDuration() {
        return duration;
    }
}
