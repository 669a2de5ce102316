package com.nortalix.djcars.event;

/**
 * Posted after a post bar's introduction was saved, with the new text.
 */
public class Caption {

    public final String intro;

    public Caption(String intro) {
        this.intro = intro;
    }
}
