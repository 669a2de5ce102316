/*
 * Bean of private fields, each with a matching getter and setter pair and no logic between them.
 * Some fields carry defaults: commentFloorCount and postBarId start at 0 and isCanReply starts at
 * 1. The other boxed fields start as null, and the primitive fields start at 0. commentFloorCount
 * is also public, so code can change it without going through its setter.
 */
package com.nortalix.djcars.remote.pojo;

public class Post2 {
    /**
     * A compile-time constant, so callers that reference it have the value 4 inlined when they are
     * compiled.
     */
    public static final int TYPE_CHEYANLUN = 4;

    private String goodsName;

    private String avatarUrl;

    private String firstPostImgUrl;

    /**
     * The 0 initializer means a fresh instance reports zero rather than null. Because the field is
     * public, code can bypass setCommentFloorCount and assign it directly.
     */
    public Integer commentFloorCount = 0;

    /**
     * Unlike commentFloorCount, this boxed count has no initializer and reads null until set;
     * unboxing it into an int while null throws NullPointerException.
     */
    private Integer commentCount;

    /**
     * Boxed but initialized, so getPostBarId returns null only if null is set explicitly.
     */
    private Integer postBarId = 0; //默认为0

    /**
     * Boxed with no default, so getPostId returns null until set. Compare values with equals
     * rather than ==, because Long caching covers only -128 to 127.
     */
    private Long postId;    //帖子id

    /**
     * A primitive long, unlike the boxed postId, so it reads 0 rather than null when unset.
     */
    private long uid;

    private String content;

    private String nickname;

    private String inviteText;

    private String coverImgUrl;

    private String smallCoverImgUrl;

    private int isFamous;

    private int isKol;

    private int isFollow;

    private int highlight;

    private String title;

    /**
     * Defaults to 1 rather than 0, so a fresh instance reads 1 from getIsCanReply until
     * setIsCanReply changes it.
     */
    private int isCanReply = 1;

    private int isRemarkPost;

    private int disapprove;

    /**
     * Boxed, so it can be null, whereas the int flags around it read 0 when unset.
     */
    private Integer favorite;

    private int modeId;

    private String videoUrl;

    /**
     * Primitive float that reads 0.0f until setImagePercent runs.
     */
    private float imagePercent;

    public Integer getCommentFloorCount() {
        return commentFloorCount;
    }

    public void setCommentFloorCount(Integer commentFloorCount) {
        this.commentFloorCount = commentFloorCount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public int getIsRemarkPost() {
        return isRemarkPost;
    }

    public void setIsRemarkPost(int isRemarkPost) {
        this.isRemarkPost = isRemarkPost;
    }


    public String getFirstPostImgUrl() {
        return firstPostImgUrl;
    }

    public void setFirstPostImgUrl(String firstPostImgUrl) {
        this.firstPostImgUrl = firstPostImgUrl;
    }

    public int getHighlight() {
        return highlight;
    }

    public void setHighlight(int highlight) {
        this.highlight = highlight;
    }

    public int getDisapprove() {
        return disapprove;
    }

    public void setDisapprove(int disapprove) {
        this.disapprove = disapprove;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getInviteText() {
        return inviteText;
    }

    public void setInviteText(String inviteText) {
        this.inviteText = inviteText;
    }

    public int getIsFamous() {
        return isFamous;
    }

    public void setIsFamous(int isFamous) {
        this.isFamous = isFamous;
    }

    public int getIsKol() {
        return isKol;
    }

    public void setIsKol(int isKol) {
        this.isKol = isKol;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public Integer getFavorite() {
        return favorite;
    }

    public void setFavorite(Integer favorite) {
        this.favorite = favorite;
    }

    public Integer getPostBarId() {
        return postBarId;
    }

    public void setPostBarId(Integer postBarId) {
        this.postBarId = postBarId;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Long getPostId() {
        return postId;
    }

    public void setPostId(Long postId) {
        this.postId = postId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsCanReply() {
        return isCanReply;
    }

    public void setIsCanReply(int isCanReply) {
        this.isCanReply = isCanReply;
    }

    public int getModeId() {
		return modeId;
	}

	public void setModeId(int modeId) {
		this.modeId = modeId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public float getImagePercent() {
		return imagePercent;
	}

	public void setImagePercent(float imagePercent) {
		this.imagePercent = imagePercent;
	}

    public String getSmallCoverImgUrl() {
        return smallCoverImgUrl;
    }

    public void setSmallCoverImgUrl(String smallCoverImgUrl) {
        this.smallCoverImgUrl = smallCoverImgUrl;
    }
}
