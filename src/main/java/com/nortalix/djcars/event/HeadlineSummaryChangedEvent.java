package com.nortalix.djcars.event;

/**
 * Posted when the headline summary setting changed; the headline list reloads.
 */
public class HeadlineSummaryChangedEvent {
}
