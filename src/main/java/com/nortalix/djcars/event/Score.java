package com.nortalix.djcars.event;

/**
 * Posted after joining (1) or leaving (0) a post bar.
 */
public class Score {

    public final Integer isJoin;

    public Score(Integer isJoin) {
        this.isJoin = isJoin;
    }
}
