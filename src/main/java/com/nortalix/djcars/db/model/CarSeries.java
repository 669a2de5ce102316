/*
 * LitePal model of a car series with its brand, manufacturer, label and counters, also passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order. checked is list-only UI state that is neither stored nor parceled.
 */
package com.nortalix.djcars.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class CarSeries extends DataSupport implements Parcelable {
    /**
     * These boxed ids may be null. They are parceled with writeValue and readValue, which carry a
     * null through, unlike writeLong.
     */
    private Long seriesId;
    private String seriesName;
    private String seriesLogo;
    private String smallSeriesLogo;//小图
    private Long brandId;
    private String brandName;
    private Long manufactoryId;//厂商id
    private String manufactory;
    /**
     * This is a primitive, so it defaults to 0 and is parceled with writeLong.
     */
    private long postCount;
    private int labelId;
    private String labelName;
    private int followCount;//关注数量
    /**
     * The ignore flag means LitePal makes no column for this field. Because writeToParcel also
     * skips it, a copy rebuilt from a parcel always arrives with checked false.
     */
    @Column(ignore = true)
    private boolean checked;//选中状态，只在列表中用

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public int getLabelId() {
        return labelId;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public long getPostCount() {
        return postCount;
    }

    public void setPostCount(long postCount) {
        this.postCount = postCount;
    }

    public String getManufactory() {
        return manufactory;
    }

    public Long getManufactoryId() {
        return manufactoryId;
    }

    public void setManufactoryId(Long manufactoryId) {
        this.manufactoryId = manufactoryId;
    }

    public void setManufactory(String manufactory) {
        this.manufactory = manufactory;
    }


    public Long getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(Long seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesLogo() {
        return seriesLogo;
    }

    public void setSeriesLogo(String seriesLogo) {
        this.seriesLogo = seriesLogo;
    }

    public static Creator<CarSeries> getCREATOR() {
        return CREATOR;
    }

    public String getSmallSeriesLogo() {
        return smallSeriesLogo;
    }

    public void setSmallSeriesLogo(String smallSeriesLogo) {
        this.smallSeriesLogo = smallSeriesLogo;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }


    public Long getBrandId() {
        return brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }


    public CarSeries() {

    }

    /**
     * Fills only the series id, the series name and the brand name, so every other field stays
     * null, 0 or false.
     */
    public CarSeries(Long seriesId, String seriesName, String brandName) {
        this.seriesId = seriesId;
        this.seriesName = seriesName;
        this.brandName = brandName;
    }

    /**
     * followCount and checked are left out of this text.
     */
    @Override
    public String toString() {
        return "CarSeries{" +
                "seriesId=" + seriesId +
                ", seriesName='" + seriesName + '\'' +
                ", seriesLogo='" + seriesLogo + '\'' +
                ", smallSeriesLogo='" + smallSeriesLogo + '\'' +
                ", brandId=" + brandId +
                ", brandName='" + brandName + '\'' +
                ", manufactoryId=" + manufactoryId +
                ", manufactory='" + manufactory + '\'' +
                ", postCount=" + postCount +
                ", labelId=" + labelId +
                ", labelName='" + labelName + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. Each value must be read back at the same position with
        // the matching call: readValue for Long, readString, readLong or readInt.
        dest.writeValue(this.seriesId);
        dest.writeString(this.seriesName);
        dest.writeString(this.seriesLogo);
        dest.writeString(this.smallSeriesLogo);
        dest.writeValue(this.brandId);
        dest.writeString(this.brandName);
        dest.writeValue(this.manufactoryId);
        dest.writeString(this.manufactory);
        dest.writeLong(this.postCount);
        dest.writeInt(this.labelId);
        dest.writeString(this.labelName);
        dest.writeInt(this.followCount);
    }

    protected CarSeries(Parcel in) {
        // Casts the result of readValue, so a null written by writeValue comes back as null.
        this.seriesId = (Long) in.readValue(Long.class.getClassLoader());
        this.seriesName = in.readString();
        this.seriesLogo = in.readString();
        this.smallSeriesLogo = in.readString();
        this.brandId = (Long) in.readValue(Long.class.getClassLoader());
        this.brandName = in.readString();
        this.manufactoryId = (Long) in.readValue(Long.class.getClassLoader());
        this.manufactory = in.readString();
        this.postCount = in.readLong();
        this.labelId = in.readInt();
        this.labelName = in.readString();
        this.followCount = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild CarSeries from a parcel and to
     * allocate arrays of it.
     */
    public static final Creator<CarSeries> CREATOR = new Creator<CarSeries>() {
        @Override
        public CarSeries createFromParcel(Parcel source) {
            return new CarSeries(source);
        }

        @Override
        public CarSeries[] newArray(int size) {
            return new CarSeries[size];
        }
    };
}
