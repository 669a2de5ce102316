package com.nortalix.djcars.app.event;

/**
 * Posted after a car label was unfollowed.
 */
public class LabelUnfollowEvent {

    public final int labelId;

    public LabelUnfollowEvent(int labelId) {
        this.labelId = labelId;
    }
}
