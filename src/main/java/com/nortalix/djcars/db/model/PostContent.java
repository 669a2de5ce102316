/*
 * Represents one ordered block of a post or comment body; contentType gives its kind, and it has
 * slots for text, image, video, voice, GIF and link data. It is saved locally through LitePal,
 * passed between Android components as a Parcelable, and serialized with fastjson. In JSON,
 * @JSONField(serialize = false) leaves out local data such as file paths, pixel sizes, owner ids
 * and upload status, and sortOrder is written under the name order. As a MultiItemEntity it feeds
 * a multi-type list adapter, which uses contentType directly as the view type.
 */
package com.nortalix.djcars.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.crud.DataSupport;

public class PostContent extends DataSupport implements Parcelable, MultiItemEntity{

    /**
     * Reads the 24 values in the same sequence writeToParcel writes them. A Parcel holds no field
     * names, so both methods must change together or every later field is misread.
     */
    protected PostContent(Parcel in) {
        postBarId = in.readInt();
        postId = in.readLong();
        commentId = in.readLong();
        id = in.readInt();
        sortOrder = in.readInt();
        contentType = in.readInt();
        content = in.readString();
        imageId = in.readLong();
        imagePath = in.readString();
        widthPixels = in.readInt();
        heightPixels = in.readInt();
        videoId = in.readLong();
        link = in.readString();
        remark = in.readString();
        length = in.readInt();
        postType = in.readInt();
        voiceId = in.readLong();
        voicePath = in.readString();
        voiceTimeLength = in.readInt();
        uploadStatus = in.readInt();
        playTime = in.readInt();
        imgUrl = in.readString();
        gifId = in.readLong();
        degree = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(postBarId);
        dest.writeLong(postId);
        dest.writeLong(commentId);
        dest.writeInt(id);
        dest.writeInt(sortOrder);
        dest.writeInt(contentType);
        dest.writeString(content);
        dest.writeLong(imageId);
        dest.writeString(imagePath);
        dest.writeInt(widthPixels);
        dest.writeInt(heightPixels);
        dest.writeLong(videoId);
        dest.writeString(link);
        dest.writeString(remark);
        dest.writeInt(length);
        dest.writeInt(postType);
        dest.writeLong(voiceId);
        dest.writeString(voicePath);
        dest.writeInt(voiceTimeLength);
        dest.writeInt(uploadStatus);
        dest.writeInt(playTime);
        dest.writeString(imgUrl);
        dest.writeLong(gifId);
        dest.writeInt(degree);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so there are no special contents to report.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild PostContent objects; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<PostContent> CREATOR = new Creator<PostContent>() {
        public PostContent createFromParcel(Parcel in) {
            return new PostContent(in);
        }

        public PostContent[] newArray(int size) {
            return new PostContent[size];
        }
    };

    public long getGifId() {
        return gifId;
    }

    public void setGifId(long gifId) {
        this.gifId = gifId;
    }

    /**
     * videoId and imageId start at 0 and, unlike the fields below marked serialize = false, are
     * written to JSON.
     */
    private long videoId = 0;

    private long imageId = 0;

    /**
     * length and the pixel sizes are kept out of JSON but are still stored by LitePal and
     * parcelled.
     */
    @JSONField(serialize = false)
    private int length = 0;

    @JSONField(serialize = false)
    private int heightPixels = 0;

    @JSONField(serialize = false)
    private int widthPixels = 0;

    private long gifId;

    private long voiceId;

    /**
     * The owner ids (comment, post, postBar) and postType are local only in JSON. postType starts
     * at 1, the same value the three-argument constructor sets.
     */
    @JSONField(serialize = false)
    private long commentId;

    @JSONField(serialize = false)
    private long postId;

    @JSONField(serialize = false)
    private int postBarId;

    @JSONField(serialize = false)
    private int postType = 1;

    /**
     * Serialized under the JSON name order instead of sortOrder, so anything reading or writing
     * that JSON must use order.
     */
    @JSONField(name = "order")
    private int sortOrder;

    private int contentType;

    private String content;

    private String remark;

    /**
     * voiceTimeLength and voicePath stay on the device, while voiceId and playTime are written to
     * JSON.
     */
    @JSONField(serialize = false)
    private int voiceTimeLength;

    @JSONField(serialize = false)
    private String voicePath;

    private int playTime;

    /**
     * Kept out of JSON. getId boxes this int into an Integer, and setId unboxes its argument, so
     * setId(null) throws a NullPointerException.
     */
    @JSONField(serialize = false)
    private int id;

    @JSONField(serialize = false)
    private String imagePath;

    private String imgUrl;

    private String link;

    /**
     * Starts at -1, below any status a caller sets, and is never sent in JSON.
     */
    @JSONField(serialize = false)
    private int uploadStatus = -1;

    @JSONField(serialize = false)
    private int degree;

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public PostContent() {
    }

    /**
     * Builds a block from its position, kind and text; the owner ids stay 0 and postType stays at
     * its default of 1.
     */
    public PostContent(int sortOrder, int contentType, String content) {
        this.sortOrder = sortOrder;
        this.contentType = contentType;
        this.content = content;
    }

    /**
     * Ties the block to its owners and sets postType to 1, matching the field default.
     */
    public PostContent(int postBarId, long postId, long commentId) {
        this.postBarId = postBarId;
        this.postId = postId;
        this.commentId = commentId;
        this.postType = 1;
    }

    /**
     * Same as the three-argument form, but the caller chooses postType.
     */
    public PostContent(int postBarId, long postId, long commentId, int postType) {
        this.postBarId = postBarId;
        this.postId = postId;
        this.commentId = commentId;
        this.postType = postType;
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

    public void setCommentId(long circleCommentId) {
        this.commentId = circleCommentId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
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

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public long getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(long voiceId) {
        this.voiceId = voiceId;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public int getVoiceTimeLength() {
        return voiceTimeLength;
    }

    public void setVoiceTimeLength(int voiceTimeLength) {
        this.voiceTimeLength = voiceTimeLength;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * String concatenation writes the text null for unset string fields, so this never throws on a
     * fresh block.
     */
    @Override
    public String toString() {
        return "PostContent{" +
                "postBarId=" + postBarId +
                ", postId=" + postId +
                ", commentId=" + commentId +
                ", id=" + id +
                ", sortOrder=" + sortOrder +
                ", contentType=" + contentType +
                ", content='" + content + '\'' +
                ", imageId=" + imageId +
                ", imagePath='" + imagePath + '\'' +
                ", widthPixels=" + widthPixels +
                ", heightPixels=" + heightPixels +
                ", videoId=" + videoId +
                ", link='" + link + '\'' +
                ", remark='" + remark + '\'' +
                ", length=" + length +
                ", postType=" + postType +
                ", voiceId=" + voiceId +
                ", voicePath='" + voicePath + '\'' +
                ", voiceTimeLength=" + voiceTimeLength +
                ", uploadStatus=" + uploadStatus +
                ", playTime=" + playTime +
                '}';
    }

    /**
     * Overridden only to carry the annotation: fastjson reads boolean is-getters, so without
     * serialize = false every JSON block would gain a saved property from LitePal.
     */
    @JSONField(serialize = false)
    @Override
    public boolean isSaved() {
        return super.isSaved();
    }

    @Override
    @JSONField(serialize = false)
    public int getItemType() {
        // The list adapter uses contentType as the view type, so each content kind needs its own
        // layout registered under the same number; the annotation keeps itemType out of the JSON.
        return contentType;
    }

    // content type 7 marks a GIF
    @JSONField(serialize = false)
    public boolean isGif() {
        // Reads the same contentType as getItemType, so a type-7 block is both a GIF here and view
        // type 7 in the adapter; serialize = false keeps a gif property out of the JSON.
        return contentType == 7;
    }
}
