package com.nortalix.djcars.event;

/**
 * Posted after a follow from the fans list; the follow list reloads.
 */
public class FollowAddedEvent {
}
