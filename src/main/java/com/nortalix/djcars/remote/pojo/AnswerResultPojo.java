/*
 * Holds the ids the server returns after an answer is posted or edited: qaId, plus the question,
 * its asker and the answerer. All four are primitive longs, so any value that is not set reads as
 * 0.
 */
package com.nortalix.djcars.remote.pojo;

/**
 * 发表或修改回答后服务器返回的问答标识
 */
public class AnswerResultPojo {

    private long qaId;
    private long questionId;
    private long questionerId;
    private long answererId;

    public long getQaId() {
        return qaId;
    }

    public void setQaId(long qaId) {
        this.qaId = qaId;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public long getQuestionerId() {
        return questionerId;
    }

    public void setQuestionerId(long questionerId) {
        this.questionerId = questionerId;
    }

    public long getAnswererId() {
        return answererId;
    }

    public void setAnswererId(long answererId) {
        this.answererId = answererId;
    }
}
