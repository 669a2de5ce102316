package com.nortalix.djcars.event;

/**
 * Posted after a circle join application was sent; the circle page reloads.
 */
public class CircleJoinAppliedEvent {
}
