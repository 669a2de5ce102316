/*
 * Bean of six primitive fields, each with a plain getter and setter, so every value defaults to 0.
 * answerType is declared at the bottom, after its accessors.
 */
package com.nortalix.djcars.remote.pojo;

public class QaAnswer {
    private long qaId;
    private long answererId;
    private int index;
    private int commentCount;
    private int favorite;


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

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    /**
     * Declared after the accessors that use it; a field's position in the class has no effect on
     * those methods.
     */
    private int answerType;
}
