package com.nortalix.djcars.event;

/**
 * State of sending an answer: 1 started, 2 sent (qaId then holds the answer's id), 3 failed.
 */
public class AnswerSendStateEvent {

    private int state;
    private long qaId;

    public AnswerSendStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setQaId(long qaId) {
        this.qaId = qaId;
    }

    public long getQaId() {
        return qaId;
    }
}
