// Stands in for com.easemob.chat.TextMessageBody of the Easemob 2.x chat SDK (not served by Maven).
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
