/*
 * Identifies a post by postBarId and postId and carries a title. It is Parcelable with the layout
 * int, long, string. equals and hashCode both use the pair (postBarId, postId) and ignore title,
 * so posts with matching ids but different titles are treated as equal.
 */
package com.nortalix.djcars.remote.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SimplePostInfo implements Parcelable{
    public int postBarId;
    public long postId;
    public String title;

    public SimplePostInfo() {

    }

    /**
     * The postName argument is stored in title, the field that the parcel methods and equality
     * code see.
     */
    public SimplePostInfo(int postBarId,long postId,String postName) {
        this.postBarId = postBarId;
        this.postId = postId;
        this.title = postName;
    }

    /**
     * Reads int, long, string, in the same order writeToParcel writes them.
     */
    protected SimplePostInfo(Parcel in) {
        postBarId = in.readInt();
        postId = in.readLong();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(postBarId);
        dest.writeLong(postId);
        dest.writeString(title);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimplePostInfo> CREATOR = new Creator<SimplePostInfo>() {
        @Override
        public SimplePostInfo createFromParcel(Parcel in) {
            return new SimplePostInfo(in);
        }

        @Override
        public SimplePostInfo[] newArray(int size) {
            return new SimplePostInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            // Both ids must match; a post with the same postId under a different postBarId is not
            // equal.
            SimplePostInfo postInfo = (SimplePostInfo)o;
            if (this.postId != postInfo.postId || this.postBarId != postInfo.postBarId) {
                return false;
            }

            return true;

        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines both ids as 31 * postBarId plus the XOR-folded postId: postBarId 2 and postId 5
        // give 31 * 2 + 5 = 67.
        int result = postBarId;
        result = 31 * result + (int) (postId ^ (postId >>> 32));
        return result;
    }
}
