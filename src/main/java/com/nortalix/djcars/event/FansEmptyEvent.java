package com.nortalix.djcars.event;

/**
 * Posted when the fans list came back empty.
 */
public class FansEmptyEvent {
}
