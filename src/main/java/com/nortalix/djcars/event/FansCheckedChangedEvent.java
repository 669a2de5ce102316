package com.nortalix.djcars.event;

/**
 * Posted when the checked fans changed in select mode.
 */
public class FansCheckedChangedEvent {
}
