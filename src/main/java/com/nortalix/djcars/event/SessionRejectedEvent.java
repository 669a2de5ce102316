package com.nortalix.djcars.event;

/**
 * Posted when the server rejects the session; level 1 asks the pages to log out, 0 means handled.
 */
public class SessionRejectedEvent {

    private int level;

    public SessionRejectedEvent(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
