package com.nortalix.djcars.event;

/**
 * Posted when paying for a question succeeded.
 */
public class QuestionPaidEvent {
}
