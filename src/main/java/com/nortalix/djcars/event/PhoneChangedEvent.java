package com.nortalix.djcars.event;

/**
 * Posted after the bound phone number changed.
 */
public class PhoneChangedEvent {
}
