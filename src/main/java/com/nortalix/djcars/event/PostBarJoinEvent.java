package com.nortalix.djcars.event;

/**
 * Posted after joining (1) or leaving (0) a post bar.
 */
public class PostBarJoinEvent {

    public final Integer isJoin;

    public PostBarJoinEvent(Integer isJoin) {
        this.isJoin = isJoin;
    }
}
