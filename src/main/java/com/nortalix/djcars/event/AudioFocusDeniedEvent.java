package com.nortalix.djcars.event;

/**
 * Posted by the voice service when it could not get the audio focus.
 */
public class AudioFocusDeniedEvent {
}
