package com.nortalix.djcars.event;

/**
 * Posted when the followed car series changed; the profile editor shows them again.
 */
public class FollowedSeriesChangedEvent {
}
