package com.nortalix.djcars.event;

/**
 * Asks the ask-me tab to reload its to-answer page.
 */
public class ToAnswerReloadEvent {
}
