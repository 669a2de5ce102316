package com.nortalix.djcars.event;

/**
 * Posted after a circle page finished loading; the circle tab reloads.
 */
public class CirclePageLoadedEvent {
}
