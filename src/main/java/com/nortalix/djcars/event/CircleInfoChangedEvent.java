package com.nortalix.djcars.event;

/**
 * Posted after a circle's name or notice was changed; label is the new name, null when unchanged.
 */
public class CircleInfoChangedEvent {

    private String label;

    public CircleInfoChangedEvent() {
    }

    public CircleInfoChangedEvent(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
