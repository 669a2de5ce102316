package com.nortalix.djcars.event.tab;

/**
 * Posted when a tab of the personal zone was selected.
 */
public class TabSelectedEvent {
}
