/*
 * LitePal row for a comment or reply, shaped for two contexts: post-bar posts (postBarId, postId)
 * and question-and-answer threads (questionId, questionerId, answererId, qaId). Each constructor
 * fills only its own context's ids plus commentId and postType, so the other context's fields stay
 * 0. publishStatus is kept out of fastjson output.
 */
package com.nortalix.djcars.db.model;

import com.alibaba.fastjson.annotation.JSONField;

import org.litepal.crud.DataSupport;

public class Comment extends DataSupport {
    /**
     * Boxed, so it stays null until setId is called, because no constructor assigns it.
     */
    private Integer id;
    /**
     * Excluded from fastjson serialization but still a persisted field.
     */
    @JSONField(serialize = false)
    private int publishStatus;
    private int postBarId;
    private long postId;

    private long commentId;

    /**
     * 是否为评论列表
     */
    private int isCommentList;

    /**
     * 楼层
     */
    private int floor;
    /**
     * 回复类型
     */
    private int postType;

    private long questionerId;
    private long questionId;
    private long answererId;
    private long qaId;

    /**
     * Post-bar form. postType is fixed at 1 here, whereas the four-argument form takes it from the
     * caller.
     */
    public Comment(int postBarId, long postId, long commentId) {
        this.postBarId = postBarId;
        this.postId = postId;
        this.commentId = commentId;
        postType = 1;

    }

    public Comment(int postBarId, long postId, long commentId, int postType) {
        this.postBarId = postBarId;
        this.postId = postId;
        this.commentId = commentId;
        this.postType = postType;
    }


    /**
     * Question-and-answer form. postBarId and postId stay 0, and isCommentList stays 0 unless the
     * seven-argument form is used.
     */
    public Comment(long questionId, long questionerId, long answererId, long qaId, long commentId, int postType) {
        this.questionId = questionId;
        this.questionerId = questionerId;
        this.answererId = answererId;
        this.qaId = qaId;
        this.commentId = commentId;
        this.postType = postType;
    }


    /**
     * Same as the six-argument form, but it also sets isCommentList, which otherwise defaults to
     * 0.
     */
    public Comment(long questionId, long questionerId, long answererId, long qaId, long commentId, int postType,int isCommentList) {
        this.questionId = questionId;
        this.questionerId = questionerId;
        this.answererId = answererId;
        this.qaId = qaId;
        this.commentId = commentId;
        this.postType = postType;
        this.isCommentList=isCommentList;
    }

    /**
     * @return 回复类型
     */
    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    /**
     * Declared among the accessors but stored like the other fields. No constructor takes it, so
     * only setNickName fills it.
     */
    private String nickName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getPostBarId() {
        return postBarId;
    }

    public void setPostBarId(int postBarId) {
        this.postBarId = postBarId;
    }

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Omits answererId, qaId and isCommentList, so two comments that differ only in those fields
     * print the same.
     */
    @Override
    public String toString() {
        return "Comment{" +
                "id=" + id +
                ", postBarId=" + postBarId +
                ", postId=" + postId +
                ", commentId=" + commentId +
                ", floor=" + floor +
                ", nickName='" + nickName + '\'' +
                ", postType=" + postType +
                ", questionerId=" + questionerId +
                ", questionId=" + questionId +
                ", publishStatus=" + publishStatus +
                '}';
    }

    public long getQuestionerId() {
        return questionerId;
    }

    public void setQuestionerId(long questionerId) {
        this.questionerId = questionerId;
    }

    public long getQuestionId() {
        return questionId;
    }

    public void setQuestionId(long questionId) {
        this.questionId = questionId;
    }

    public long getAnswererId() {
        return answererId;
    }

    public void setAnswererId(long answererId) {
        this.answererId = answererId;
    }

    public long getQaId() {
        return qaId;
    }

    public void setQaId(long qaId) {
        this.qaId = qaId;
    }

    public int getIsCommentList() {
        return isCommentList;
    }

    public void setIsCommentList(int isCommentList) {
        this.isCommentList = isCommentList;
    }
}
