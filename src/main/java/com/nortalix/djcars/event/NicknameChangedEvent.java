package com.nortalix.djcars.event;

/**
 * Posted after the nickname was changed in the profile editor.
 */
public class NicknameChangedEvent {
}
