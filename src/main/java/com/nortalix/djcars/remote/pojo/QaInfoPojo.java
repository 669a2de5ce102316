/*
 * Plain data holder for one question-and-answer record. Each field has a matching getter and
 * setter, and no method checks or converts a value, so whatever the caller or JSON parser sets
 * comes back unchanged. Numeric fields start at 0 and the content and tags start as null until
 * something sets them.
 */
package com.nortalix.djcars.remote.pojo;

import java.util.List;
/**
 * 问答详情：类型、状态、内容、回答数、评论数、是否收藏、悬赏信息、是否已回答、标签和语音数
 */
public class QaInfoPojo {

    private long qaId;
    private long answererId;
    private int type;
    private int state;
    private String content;
    private int answerCount;
    private int commentCount;
    private int favorite;
    private float cash;
    private int reward;
    private int answered;
    /**
     * Stays null when never set, so code that iterates the tags must check for null first.
     */
    private List<TagPojo> tags;
    private int voiceCount;
    public long getQaId() {
        return qaId;
    }

    public void setQaId(long qaId) {
        this.qaId = qaId;
    }

    public long getAnswererId() {
        return answererId;
    }

    public void setAnswererId(long answererId) {
        this.answererId = answererId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public float getCash() {
        return cash;
    }

    public void setCash(float cash) {
        this.cash = cash;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }

    public int getAnswered() {
        return answered;
    }

    public void setAnswered(int answered) {
        this.answered = answered;
    }

    public List<TagPojo> getTags() {
        // Returns the stored list itself, not a copy, so a caller that changes it changes this
        // record.
        return tags;
    }

    public void setTags(List<TagPojo> tags) {
        this.tags = tags;
    }

    public int getVoiceCount() {
        return voiceCount;
    }

    public void setVoiceCount(int voiceCount) {
        // Counts are stored as given, with no lower bound, so a negative value passes through
        // untouched.
        this.voiceCount = voiceCount;
    }
}
