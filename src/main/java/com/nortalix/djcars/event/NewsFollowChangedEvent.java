package com.nortalix.djcars.event;

/**
 * Posted when the news followed changed; the follow tab reloads.
 */
public class NewsFollowChangedEvent {
}
