package com.nortalix.djcars.event;

/**
 * Posted after the user's ask settings were saved; the profile editor re-reads the user.
 */
public class AskSettingsSavedEvent {
}
