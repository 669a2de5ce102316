// Stands in for com.easemob.chat.EMChatOptions of the Easemob 2.x chat SDK (not served by Maven).
package com.easemob.chat;

public class EMChatOptions {
    boolean acceptInvitationAlways = true;
    boolean useRoster = true;
    boolean requireAck = true;
    boolean requireDeliveryAck;
    int numberOfMessagesLoaded = 20;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setUseRoster(boolean value) {
        useRoster = value;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    public void setNumberOfMessagesLoaded(int value) {
        numberOfMessagesLoaded = value;
    }
}
