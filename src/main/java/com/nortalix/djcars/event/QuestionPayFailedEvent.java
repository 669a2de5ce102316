package com.nortalix.djcars.event;

/**
 * Posted when paying for a question failed or was cancelled.
 */
public class QuestionPayFailedEvent {
}
