/*
 * Carries a duration and two user counts and moves them across Android Parcels. writeToParcel
 * writes a long then two ints, and the Parcel constructor reads them back in that order. CREATOR
 * uses that constructor to rebuild instances.
 */
package com.nortalix.djcars.remote.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityStatisticPojo implements Parcelable{
    private long duration;
    private int  userCountBefore;
    private int  userCountPeak;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getUserCountBefore() {
        return userCountBefore;
    }

    public void setUserCountBefore(int userCountBefore) {
        this.userCountBefore = userCountBefore;
    }

    public int getUserCountPeak() {
        return userCountPeak;
    }

    public void setUserCountPeak(int userCountPeak) {
        this.userCountPeak = userCountPeak;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.duration);
        dest.writeInt(this.userCountBefore);
        dest.writeInt(this.userCountPeak);
    }

    /**
     * The no-arg constructor leaves all three values at 0 until the setters run.
     */
    public ActivityStatisticPojo() {
    }

    /**
     * Reads must follow writeToParcel exactly (long, int, int). Both counts are ints, so swapping
     * these two reads would silently exchange userCountBefore and userCountPeak without any error.
     */
    protected ActivityStatisticPojo(Parcel in) {
        this.duration = in.readLong();
        this.userCountBefore = in.readInt();
        this.userCountPeak = in.readInt();
    }

    public static final Parcelable.Creator<ActivityStatisticPojo> CREATOR = new Parcelable.Creator<ActivityStatisticPojo>() {
        @Override
        public ActivityStatisticPojo createFromParcel(Parcel source) {
            return new ActivityStatisticPojo(source);
        }

        @Override
        public ActivityStatisticPojo[] newArray(int size) {
            return new ActivityStatisticPojo[size];
        }
    };
}
