package com.nortalix.djcars.event;

/**
 * Posted by the voice service when its play queue ended.
 */
public class PlayQueueEndedEvent {
}
