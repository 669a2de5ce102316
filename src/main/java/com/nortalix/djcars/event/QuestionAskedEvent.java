package com.nortalix.djcars.event;

/**
 * Posted after a question was asked; the question editors close.
 */
public class QuestionAskedEvent {
}
