package com.nortalix.djcars.event;

/**
 * Posted after a question changed; the ask-me pages reload.
 */
public class QuestionChangedEvent {
}
