/*
 * LitePal-backed draft record made of plain private fields with getters and setters and no logic,
 * so any rule on allowed values rests with its callers. postType, coverImageOrder and answererId
 * can only be written here, and id can only be read. Each setter changes just its own field.
 */
package com.nortalix.djcars.db.model;

import org.litepal.crud.DataSupport;

/**
 * A post draft being written, one per postType (see PostDao): its title, cover, circle, topic,
 * label or Q&A ids, and the upload/publish state of the draft. The body is kept in PostContent.
 */
public class Post extends DataSupport {

    /**
     * Only a getter exists, so nothing in this class assigns it, and an instance that has not been
     * given one reads 0.
     */
    private int id;
    /**
     * Written through setPostType but never read in this class.
     */
    private int postType;
    private int postBarId;
    private long circleId;
    private String title;
    /**
     * Nothing here keeps coverImagePath, coverImageId, coverImageOrder and uploadStatus in step.
     * Changing one leaves the others as they were.
     */
    private String coverImagePath;
    private long coverImageId;
    /**
     * Has a setter only, so it is never read in this class.
     */
    private int coverImageOrder;
    /** Cover upload: 0 waiting, 1 uploading, 2 failed, 3 uploaded. */
    private int uploadStatus;
    /** 1 while the draft is being published. */
    private int publishStatus;
    /**
     * topicId and topicName are separate fields with no check tying the name to the id. The same
     * holds for labelId, labelName and labelNamesStr.
     */
    private long topicId;
    private String topicName;
    private int labelId;
    private String labelName;
    private String labelNamesStr;
    /**
     * The Q&A ids are independent longs with no validation, and 0 is their default until set.
     */
    private long qaId;
    private long questionId;
    private long questionUserId;
    /**
     * Written through setAnswererId but never read in this class.
     */
    private long answererId;
    /**
     * Any int is accepted; no range is checked here.
     */
    private int amonys;
    private int isModify;

    public int getId() {
        return id;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public int getPostBarId() {
        return postBarId;
    }

    public void setPostBarId(int postBarId) {
        this.postBarId = postBarId;
    }

    public long getCircleId() {
        return circleId;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImagePath() {
        return coverImagePath;
    }

    public void setCoverImagePath(String coverImagePath) {
        this.coverImagePath = coverImagePath;
    }

    public long getCoverImageId() {
        return coverImageId;
    }

    public void setCoverImageId(long coverImageId) {
        this.coverImageId = coverImageId;
    }

    public void setCoverImageOrder(int coverImageOrder) {
        this.coverImageOrder = coverImageOrder;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    /**
     * Autoboxes the int field, so a caller that expects an int gets it unboxed again.
     */
    public Integer getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public String getLabelNamesStr() {
        return labelNamesStr;
    }

    public void setLabelNamesStr(String labelNamesStr) {
        this.labelNamesStr = labelNamesStr;
    }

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

    public long getQuestionUserId() {
        return questionUserId;
    }

    public void setQuestionUserId(long questionUserId) {
        this.questionUserId = questionUserId;
    }

    public void setAnswererId(long answererId) {
        this.answererId = answererId;
    }

    public int getAmonys() {
        return amonys;
    }

    public void setAmonys(int amonys) {
        this.amonys = amonys;
    }

    public int getIsModify() {
        return isModify;
    }

    public void setIsModify(int isModify) {
        this.isModify = isModify;
    }
}
