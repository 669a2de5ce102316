/*
 * One part of a question-and-answer body, stored as a LitePal row and mapped to JSON by fastjson.
 * contentType marks it as text (0) or voice (1). Fields marked serialize=false are kept in the
 * database but left out of JSON: the id set through setQaId, the voice file path and its length.
 * sortOrder is written to JSON under the key order.
 */
package com.nortalix.djcars.db.model;

import com.alibaba.fastjson.annotation.JSONField;

import org.litepal.crud.DataSupport;

/**
 * 问答内容信息
 */
public class QaContent extends DataSupport {

    /** 0-代表文字 */
    public static final int CONTENT_TYPE_WORD = 0;
    /** 1-代表语音 */
    public static final int CONTENT_TYPE_VOICE = 1;

    /**
     * Set only through setQaId and read back by getQaId; fastjson skips it when writing JSON.
     */
    @JSONField(serialize = false)
    private long mQaId;
    @JSONField(name = "order")
    private int sortOrder;
    /**
     * Expected to hold CONTENT_TYPE_WORD or CONTENT_TYPE_VOICE, but the setter accepts any int
     * unchecked.
     */
    private int contentType;
    private String content;
    private long fileId;
    @JSONField(serialize = false)
    private String voicePath;
    @JSONField(serialize = false)
    private int voiceTimeLength;

    public int getVoiceTimeLength() {
        return voiceTimeLength;
    }

    public void setVoiceTimeLength(int voiceTimeLength) {
        this.voiceTimeLength = voiceTimeLength;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public long getQaId() {
        return mQaId;
    }

    public void setQaId(long qaId) {
        this.mQaId = qaId;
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

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }
}
