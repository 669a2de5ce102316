package com.nortalix.djcars.event;

/**
 * Posted after a disapproval was sent; the pages it concerns close or refresh.
 */
public class DisapprovalSentEvent {
}
