package com.nortalix.djcars.event;

/**
 * Posted after a report was sent.
 */
public class ReportSentEvent {
}
