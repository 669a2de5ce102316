package com.nortalix.djcars.core.event;

/**
 * Posted when the notice page switched tabs.
 */
public class NoticeTabChangedEvent {
}
