package com.nortalix.djcars.event;

/**
 * Posted when a post was deleted from its page; the video lists reload.
 */
public class PostDeletedEvent {
}
