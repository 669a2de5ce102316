/*
 * Bean of eight reference-typed fields, each with one getter and one setter and no logic. Because
 * none of them is primitive, any getter can return null until its setter runs. Callers that unbox
 * the Long or Integer values into primitives must check for null first.
 */
package com.nortalix.djcars.remote.pojo;

public class QaItem {

    private Long qaId;
    private Long qaUserId;
    private String qaUserHeadUrl;
    private String qaUserName;
    private String qaUserReply;
    /**
     * Integer with no default, unlike the primitive int commentCount in QaAnswer, which reads 0.
     */
    private Integer commentCount;
    private Integer favorite;
    /**
     * Also has no initializer, so it reads null rather than 0 until setCommentFloorCount runs.
     */
    private Integer commentFloorCount;

    public Integer getCommentFloorCount() {
        return commentFloorCount;
    }

    public void setCommentFloorCount(Integer commentFloorCount) {
        this.commentFloorCount = commentFloorCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getFavorite() {
        return favorite;
    }

    public void setFavorite(Integer favorite) {
        this.favorite = favorite;
    }

    public Long getQaId() {
        return qaId;
    }

    public void setQaId(Long qaId) {
        this.qaId = qaId;
    }

    public Long getQaUserId() {
        return qaUserId;
    }

    public void setQaUserId(Long qaUserId) {
        this.qaUserId = qaUserId;
    }

    public String getQaUserHeadUrl() {
        return qaUserHeadUrl;
    }

    public void setQaUserHeadUrl(String qaUserHeadUrl) {
        this.qaUserHeadUrl = qaUserHeadUrl;
    }

    public String getQaUserName() {
        return qaUserName;
    }

    public void setQaUserName(String qaUserName) {
        this.qaUserName = qaUserName;
    }

    public String getQaUserReply() {
        return qaUserReply;
    }

    public void setQaUserReply(String qaUserReply) {
        this.qaUserReply = qaUserReply;
    }
}
