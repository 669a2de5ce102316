/*
 * The body of a chat message. type is a string label such as txt rather than an int code, and msg
 * holds the text.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 聊天消息体：类型（txt等）和文本
 */
public class MessageBodyPojo {

    private String type;
    private String msg;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
