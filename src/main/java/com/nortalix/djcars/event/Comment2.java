package com.nortalix.djcars.event;

/**
 * Posted after the user's introduction was edited, with the new text.
 */
public class Comment2 {

    public final String content;

    public Comment2(String content) {
        this.content = content;
    }
}
