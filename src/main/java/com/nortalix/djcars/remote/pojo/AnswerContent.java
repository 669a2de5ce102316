/*
 * One ordered block of an answer. A text block keeps its words in content, and an image block
 * points at an uploaded file through fileId.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 回答的一个内容块：order为顺序，contentType为类型（1文字，3图片），文字在content，文件在fileId
 */
public class AnswerContent {

    private int order;
    private int contentType;
    private String content;
    /**
     * This is a boxed Long, so a text block can leave it null instead of carrying an id of 0.
     */
    private Long fileId;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getFileId() {
        return fileId;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }
}
