package com.nortalix.djcars.event;

/**
 * Posted after a fans (type 0) or friends (type 1) list loaded, with the server's total count.
 */
public class RelationCountEvent {

    public final int type;
    public final Integer totalCount;

    public RelationCountEvent(int type, Integer totalCount) {
        this.type = type;
        this.totalCount = totalCount;
    }
}
