package com.nortalix.djcars.event;

/**
 * Posted after the user's introduction was edited, with the new text.
 */
public class IntroEditedEvent {

    public final String content;

    public IntroEditedEvent(String content) {
        this.content = content;
    }
}
