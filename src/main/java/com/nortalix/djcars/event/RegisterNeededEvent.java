package com.nortalix.djcars.event;

/**
 * Posted after login for a user who still has to register; the guide closes.
 */
public class RegisterNeededEvent {
}
