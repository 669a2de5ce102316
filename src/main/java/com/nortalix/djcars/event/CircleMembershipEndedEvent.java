package com.nortalix.djcars.event;

/**
 * Tells the circle pages that the user no longer belongs to the circle.
 */
public class CircleMembershipEndedEvent {
}
