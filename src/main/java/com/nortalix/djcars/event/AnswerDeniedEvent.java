package com.nortalix.djcars.event;

/**
 * Posted after an answer was denied; the post detail drops the deny action and reloads.
 */
public class AnswerDeniedEvent {
}
