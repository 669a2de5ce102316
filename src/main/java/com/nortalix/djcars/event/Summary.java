package com.nortalix.djcars.event;

/**
 * Posted after a circle's name or notice was changed; label is the new name, null when unchanged.
 */
public class Summary {

    private String label;

    public Summary() {
    }

    public Summary(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
