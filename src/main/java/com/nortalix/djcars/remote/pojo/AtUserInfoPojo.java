/*
 * Holds a user's uid, nickname, avatar URL and the two int flags isKol and isFamous, and makes
 * them Parcelable. writeToParcel writes them as long, string, string, int, int, and the Parcel
 * constructor reads that same sequence. A field added to one side must be added at the same
 * position on the other.
 */
package com.nortalix.djcars.remote.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class AtUserInfoPojo implements Parcelable{

    /**
     * The field order here mirrors writeToParcel. Reading a string where a long was written would
     * misalign every later value.
     */
    protected AtUserInfoPojo(Parcel in) {
        uid = in.readLong();
        nickName = in.readString();
        avatarUrl = in.readString();
        isKol = in.readInt();
        isFamous = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nickName);
        dest.writeString(avatarUrl);
        dest.writeInt(isKol);
        dest.writeInt(isFamous);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel delegates to the Parcel constructor, so its read order is the only layout
     * the creator knows.
     */
    public static final Creator<AtUserInfoPojo> CREATOR = new Creator<AtUserInfoPojo>() {
        @Override
        public AtUserInfoPojo createFromParcel(Parcel in) {
            return new AtUserInfoPojo(in);
        }

        @Override
        public AtUserInfoPojo[] newArray(int size) {
            return new AtUserInfoPojo[size];
        }
    };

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
    private String nickName;
    private String avatarUrl;
    private int isKol;
    private int isFamous;

    /**
     * Leaves uid, isKol and isFamous at 0 and both strings null until the setters run.
     */
    public AtUserInfoPojo() {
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


    /**
     * Sets all five fields that the Parcel round trip carries.
     */
    public AtUserInfoPojo(long uid, String nickName, String avatarUrl, int isKol, int isFamous) {
        this.uid = uid;
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.isKol = isKol;
        this.isFamous = isFamous;
    }
}
