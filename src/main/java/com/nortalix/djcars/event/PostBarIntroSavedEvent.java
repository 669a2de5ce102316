package com.nortalix.djcars.event;

/**
 * Posted after a post bar's introduction was saved, with the new text.
 */
public class PostBarIntroSavedEvent {

    public final String intro;

    public PostBarIntroSavedEvent(String intro) {
        this.intro = intro;
    }
}
