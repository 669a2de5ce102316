/*
 * Holds a friend's uid, nickname, avatar URL, the isKol and isFamous flags, isInCircle and
 * joinState, with getters and setters. It is Parcelable: writeToParcel writes six values as long,
 * string, string, int, int, int, and the Parcel constructor reads those six back in the same
 * order. CREATOR delegates to that constructor. Fields are declared after the accessors, so the
 * parcel methods, not the declaration order, define the wire layout.
 */
package com.nortalix.djcars.remote.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendsInfoPojo implements Parcelable{

    private int joinState;
    private int isInCircle;  //是否是圈子好友

    public int getJoinState() {
        return joinState;
    }

    public void setJoinState(int joinState) {
        this.joinState = joinState;
    }





    public int getIsInCircle() {
        return isInCircle;
    }

    public void setIsInCircle(int isInCircle) {
        this.isInCircle = isInCircle;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getIsKol() {
        return isKol;
    }

    public void setIsKol(int isKol) {
        this.isKol = isKol;
    }

    public int getIsFamous() {
        return isFamous;
    }

    public void setIsFamous(int isFamous) {
        this.isFamous = isFamous;
    }

    private long uid;

    private String nickName;//昵称
   private String avatarUrl;//头像
    private int isKol;
    private int isFamous;

    /**
     * Leaves uid and all ints at 0 and both strings null.
     */
    public FriendsInfoPojo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order written here is uid, nickName, avatarUrl, isKol, isFamous, isInCircle, and the
        // Parcel constructor must match it step for step.
        dest.writeLong(this.uid);
        dest.writeString(this.nickName);
        dest.writeString(this.avatarUrl);
        dest.writeInt(this.isKol);
        dest.writeInt(this.isFamous);
        dest.writeInt(this.isInCircle);
    }

    /**
     * The three trailing ints share a type, so reordering them here alone would exchange isKol,
     * isFamous and isInCircle values without any error.
     */
    protected FriendsInfoPojo(Parcel in) {
        this.uid = in.readLong();
        this.nickName = in.readString();
        this.avatarUrl = in.readString();
        this.isKol = in.readInt();
        this.isFamous = in.readInt();
        this.isInCircle = in.readInt();
    }

    public static final Creator<FriendsInfoPojo> CREATOR = new Creator<FriendsInfoPojo>() {
        @Override
        public FriendsInfoPojo createFromParcel(Parcel source) {
            return new FriendsInfoPojo(source);
        }

        @Override
        public FriendsInfoPojo[] newArray(int size) {
            return new FriendsInfoPojo[size];
        }
    };
}
