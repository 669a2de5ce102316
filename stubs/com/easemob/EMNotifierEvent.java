// Stands in for com.easemob.EMNotifierEvent of the Easemob 2.x chat SDK (not served by Maven):
// one event of the in-process chat server with its payload (a message or a list of messages).
package com.easemob;

public class EMNotifierEvent {
    public enum Event {
        EventNewMessage, EventOfflineMessage, EventDeliveryAck, EventReadAck
    }

    private final Event event;
    private final Object data;

    public EMNotifierEvent(Event event, Object data) {
        this.event = event;
        this.data = data;
    }

    public Event getEvent() {
        return event;
    }

    public Object getData() {
        return data;
    }
}
