package com.nortalix.djcars.event;

/**
 * Posted when a page or tab was left; pending voice playback stops.
 */
public class PageLeftEvent {
}
