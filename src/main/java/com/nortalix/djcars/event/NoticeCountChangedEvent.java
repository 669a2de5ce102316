package com.nortalix.djcars.event;

/**
 * Posted when the notice counts changed; the badges are redrawn.
 */
public class NoticeCountChangedEvent {
}
