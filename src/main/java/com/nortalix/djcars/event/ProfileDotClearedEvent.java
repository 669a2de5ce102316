package com.nortalix.djcars.event;

/**
 * Clears the red dot on the profile tab.
 */
public class ProfileDotClearedEvent {
}
