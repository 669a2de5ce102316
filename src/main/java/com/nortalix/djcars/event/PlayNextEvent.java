package com.nortalix.djcars.event;

/**
 * Posted by the voice service when it moved to the next item of its queue.
 */
public class PlayNextEvent {
}
