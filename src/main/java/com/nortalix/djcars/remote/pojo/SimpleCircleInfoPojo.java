/*
 * Holds a circle's id, name, URL and a userStatus int. equals and hashCode use circleId alone, so
 * instances with the same id but different names or URLs count as equal in sets and maps. It is
 * Parcelable with the layout long, string, string, int.
 */
package com.nortalix.djcars.remote.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleCircleInfoPojo implements Parcelable{
    public long   circleId;
    public String circleName;
    public String circleUrl;
    public int userStatus;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
                SimpleCircleInfoPojo circleInfoPojo = (SimpleCircleInfoPojo)o;
                if (circleInfoPojo.circleId != this.circleId) {
                    return false;
                }

                return true;

        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its halves: circleId 0x100000002 gives 1 ^ 2
        // = 3. Equal ids always give equal hashes, as equals requires.
        return (int) (circleId ^ (circleId >>> 32));
    }

    public SimpleCircleInfoPojo() {
    }

    /**
     * userStatus stays 0 with this constructor.
     */
    public SimpleCircleInfoPojo(long circleId,String circleName,String circleUrl) {
        this.circleId = circleId;
        this.circleName = circleName;
        this.circleUrl = circleUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.circleId);
        dest.writeString(this.circleName);
        dest.writeString(this.circleUrl);
        dest.writeInt(this.userStatus);
    }

    /**
     * Reads long, string, string, int, the same order writeToParcel writes.
     */
    protected SimpleCircleInfoPojo(Parcel in) {
        this.circleId = in.readLong();
        this.circleName = in.readString();
        this.circleUrl = in.readString();
        this.userStatus = in.readInt();
    }

    public static final Creator<SimpleCircleInfoPojo> CREATOR = new Creator<SimpleCircleInfoPojo>() {
        @Override
        public SimpleCircleInfoPojo createFromParcel(Parcel source) {
            return new SimpleCircleInfoPojo(source);
        }

        @Override
        public SimpleCircleInfoPojo[] newArray(int size) {
            return new SimpleCircleInfoPojo[size];
        }
    };
}
