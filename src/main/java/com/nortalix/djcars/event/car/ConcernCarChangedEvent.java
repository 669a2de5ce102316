package com.nortalix.djcars.event.car;

/**
 * Posted after the followed car series changed.
 */
public class ConcernCarChangedEvent {
}
