/*
 * Immutable pair of a rating item id and its score. It has no setters, so values come only from
 * the constructors, and it is a Parcelable so that it can travel in Intents or Bundles.
 */
package com.nortalix.djcars.remote.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点评的一项评分：pkId为评分项id，score为分数（星数乘2）
 */
public class StarOption implements Parcelable {

    private int pkId;
    /**
     * Worked example: 3.5 stars is stored as 7, which keeps half stars within an int.
     */
    private int score;

    public StarOption(int pkId, int score) {
        this.pkId = pkId;
        this.score = score;
    }

    /**
     * Reads pkId and then score, the same order that writeToParcel writes them.
     */
    protected StarOption(Parcel in) {
        this.pkId = in.readInt();
        this.score = in.readInt();
    }

    public int getPkId() {
        return pkId;
    }

    public int getScore() {
        return score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pkId);
        dest.writeInt(this.score);
    }

    /**
     * Rebuilds each instance through the Parcel constructor.
     */
    public static final Creator<StarOption> CREATOR = new Creator<StarOption>() {
        @Override
        public StarOption createFromParcel(Parcel source) {
            return new StarOption(source);
        }

        @Override
        public StarOption[] newArray(int size) {
            return new StarOption[size];
        }
    };
}
