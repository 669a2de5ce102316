/*
 * Pairs a long classifyTwoId with its name and makes the pair Parcelable. writeToParcel writes the
 * id and then the name, and the Parcel constructor reads them in that order, which CREATOR relies
 * on.
 */
package com.nortalix.djcars.remote.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductClassifyTwoPojo implements Parcelable{
    public long classifyTwoId;
    public String classifyTwoName;

    /**
     * Leaves the id at 0 and the name null.
     */
    public ProductClassifyTwoPojo() {
    }

    /**
     * Reads the long before the string, matching writeToParcel.
     */
    protected ProductClassifyTwoPojo(Parcel in) {
        classifyTwoId = in.readLong();
        classifyTwoName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(this.classifyTwoId);
        dest.writeString(this.classifyTwoName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductClassifyTwoPojo> CREATOR = new Creator<ProductClassifyTwoPojo>() {
        @Override
        public ProductClassifyTwoPojo createFromParcel(Parcel in) {
            return new ProductClassifyTwoPojo(in);
        }

        @Override
        public ProductClassifyTwoPojo[] newArray(int size) {
            return new ProductClassifyTwoPojo[size];
        }
    };
}
