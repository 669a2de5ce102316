package com.nortalix.djcars.event;

/**
 * Posted after a fan was followed back from the fans list.
 */
public class FanFollowedEvent {
}
