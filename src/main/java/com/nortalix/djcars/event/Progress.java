package com.nortalix.djcars.event;

/**
 * State of sending an answer: 1 started, 2 sent (elapsed then holds the answer's qaId), 3 failed.
 */
public class Progress {

    private int percent;
    private long elapsed;

    public Progress(int percent) {
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }

    public void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public long getElapsed() {
        return elapsed;
    }
}
