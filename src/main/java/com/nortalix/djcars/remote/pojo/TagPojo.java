/*
 * Parcelable bean of four fields. equals and hashCode use only tagId, so two instances with the
 * same tagId but different names count as equal in sets and maps. writeToParcel and the Parcel
 * constructor must handle tagId, name, labelOption and keyWordId in the same order, and CREATOR
 * calls that constructor to rebuild instances.
 */
package com.nortalix.djcars.remote.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class TagPojo implements Parcelable {
    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLabelOption() {
        return labelOption;
    }

    public void setLabelOption(int labelOption) {
        this.labelOption = labelOption;
    }

    public int getKeyWordId() {
        return keyWordId;
    }

    public void setKeyWordId(int keyWordId) {
        this.keyWordId = keyWordId;
    }

    private int tagId;

    private String name;

    private int labelOption;

    private int keyWordId;
    public TagPojo() {
    }

    public TagPojo(int tagId,String name) {
        this.tagId = tagId;
        this.name = name;
        // The two-argument constructor sets labelOption to 1, while the no-argument constructor
        // leaves it at 0.
        labelOption =1;
    }

    @Override
    public String toString() {
        // Prints tagId, name and labelOption only; keyWordId does not appear in the text.
        return "TagPojo{" +
                "tagId=" + tagId +
                ", name='" + name + '\'' +
                ", labelOption='" + labelOption + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an instance of a subclass never equals a TagPojo, even
        // when both have the same tagId.
        if (o == null || getClass() != o.getClass()) return false;

        TagPojo tagPojo = (TagPojo) o;

        return tagId == tagPojo.tagId;

    }

    @Override
    public int hashCode() {
        // Returns tagId itself, which keeps it consistent with equals: for example, two instances
        // with tagId 7 both hash to 7.
        return tagId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.tagId);
        dest.writeString(this.name);
        dest.writeInt(this.labelOption);
        dest.writeInt(this.keyWordId);
    }

    protected TagPojo(Parcel in) {
        this.tagId = in.readInt();
        this.name = in.readString();
        this.labelOption = in.readInt();
        this.keyWordId = in.readInt();
    }

    public static final Parcelable.Creator<TagPojo> CREATOR = new Parcelable.Creator<TagPojo>() {
        @Override
        public TagPojo createFromParcel(Parcel source) {
            return new TagPojo(source);
        }

        @Override
        public TagPojo[] newArray(int size) {
            return new TagPojo[size];
        }
    };
}
