/*
 * Describes a circle: status ints for the current user, names, a join condition, a list of TagPojo
 * tags, group and chatroom ids, a URL and a member count. The Parcel constructor and writeToParcel
 * walk the same fourteen fields in the same order, and any change to one must be matched in the
 * other. The tag list travels through writeTypedList and createTypedArrayList with
 * TagPojo.CREATOR, so each tag is written and rebuilt by TagPojo's own Parcelable code.
 */
package com.nortalix.djcars.remote.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CircleInfoPojo implements Parcelable{

    private int  remindState; //提醒状态
    private int  userStatus;  //当前用户与圈子关系状态
    private int  auditNumber;//审核人数
    private String circleName;//圈子名称
    private String noticeName;//通知标题
    private String joinCondition;//入圈条件
    /**
     * This may be null. writeTypedList writes a -1 length for null, and createTypedArrayList
     * returns null for it, so a null list stays null after parceling rather than becoming empty.
     */
    private List<TagPojo> circleTags;//圈子标签
    private int privacyState;//隐私状态
    private int noauditState;//审核状态
    private int alleventState;//赛事状态
    private String groupId;
    private String chatroomId;
    private String circleUrl;
    private int circleMember;

    /**
     * The reads follow writeToParcel's order: three ints, three strings, the tag list, three ints,
     * three strings, one int. Same-typed neighbours would silently swap values if reordered.
     */
    protected CircleInfoPojo(Parcel in) {
        remindState = in.readInt();
        userStatus = in.readInt();
        auditNumber = in.readInt();
        circleName = in.readString();
        noticeName = in.readString();
        joinCondition = in.readString();
        // Rebuilds each tag through TagPojo.CREATOR. The list sits between joinCondition and
        // privacyState, exactly where writeToParcel put it.
        circleTags = in.createTypedArrayList(TagPojo.CREATOR);
        privacyState = in.readInt();
        noauditState = in.readInt();
        alleventState = in.readInt();
        groupId = in.readString();
        chatroomId = in.readString();
        circleUrl = in.readString();
        circleMember = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(remindState);
        dest.writeInt(userStatus);
        dest.writeInt(auditNumber);
        dest.writeString(circleName);
        dest.writeString(noticeName);
        dest.writeString(joinCondition);
        // Writes a count and then each tag's own parcel data, keeping element order.
        dest.writeTypedList(circleTags);
        dest.writeInt(privacyState);
        dest.writeInt(noauditState);
        dest.writeInt(alleventState);
        dest.writeString(groupId);
        dest.writeString(chatroomId);
        dest.writeString(circleUrl);
        dest.writeInt(circleMember);
    }

    /**
     * createFromParcel delegates to the Parcel constructor above.
     */
    public static final Creator<CircleInfoPojo> CREATOR = new Creator<CircleInfoPojo>() {
        @Override
        public CircleInfoPojo createFromParcel(Parcel in) {
            return new CircleInfoPojo(in);
        }

        @Override
        public CircleInfoPojo[] newArray(int size) {
            return new CircleInfoPojo[size];
        }
    };

    /**
     * Leaves every int at 0 and the strings and circleTags null.
     */
    public CircleInfoPojo() {
    }

    public String getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getRemindState() {
        return remindState;
    }

    public void setRemindState(int remindState) {
        this.remindState = remindState;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public int getAuditNumber() {
        return auditNumber;
    }

    public void setAuditNumber(int auditNumber) {
        this.auditNumber = auditNumber;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
    }

    public String getJoinCondition() {
        return joinCondition;
    }

    public void setJoinCondition(String joinCondition) {
        this.joinCondition = joinCondition;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this object.
     */
    public List<TagPojo> getCircleTags() {
        return circleTags;
    }

    /**
     * Keeps the given list reference as is. Later changes through that reference affect this
     * object and what it writes to a Parcel.
     */
    public void setCircleTags(List<TagPojo> circleTags) {
        this.circleTags = circleTags;
    }

    public int getPrivacyState() {
        return privacyState;
    }

    public void setPrivacyState(int privacyState) {
        this.privacyState = privacyState;
    }

    public int getNoauditState() {
        return noauditState;
    }

    public void setNoauditState(int noauditState) {
        this.noauditState = noauditState;
    }

    public int getAlleventState() {
        return alleventState;
    }

    public void setAlleventState(int alleventState) {
        this.alleventState = alleventState;
    }

    public String getCircleUrl() {
        return circleUrl;
    }

    public void setCircleUrl(String circleUrl) {
        this.circleUrl = circleUrl;
    }

    public int getCircleMember() {
        return circleMember;
    }

    public void setCircleMember(int circleMember) {
        this.circleMember = circleMember;
    }
}
