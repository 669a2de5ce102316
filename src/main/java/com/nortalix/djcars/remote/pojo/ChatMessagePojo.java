/*
 * One past message from a group chat history: the sender and receiver ids, a message id, a numeric
 * timestamp and the body. The payload is typed as ResponseBodies rather than MessageBodyPojo.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 群聊历史消息：发送者、接收者、消息id、时间戳和消息体
 */
public class ChatMessagePojo {

    private String msgId;
    private String from;
    private String to;
    private long timestamp;
    private ResponseBodies payload;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ResponseBodies getPayload() {
        return payload;
    }

    public void setPayload(ResponseBodies payload) {
        this.payload = payload;
    }
}
