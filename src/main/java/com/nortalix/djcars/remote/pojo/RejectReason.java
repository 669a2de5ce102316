/*
 * Pairs a numeric reason id with its display text through plain fields, each with a getter and
 * setter and no validation.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 拒绝回答的原因: id (1 取消提问, 2 其他) and its text.
 */
public class RejectReason {
    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
