/*
 * Carries order values: seven strings, a coupon count and two content ids, all as public fields.
 * One field is mapped from its JSON key through a fastjson annotation. The class is Parcelable,
 * with writeToParcel and the Parcel constructor sharing a fixed sequence that differs from the
 * declaration order.
 */
package com.nortalix.djcars.remote.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Class:  订单信息
 */

public class OrderInfoPojo implements Parcelable {

    public int couponCount;
    public String appId;

    /**
     * fastjson maps the JSON key "package" to this field, because package is a reserved word in
     * Java and cannot be a field name.
     */
    @JSONField(name = "package")
    public String packageStr;

    public String nonceStr;

    public String partnerId ;
    public String prepayId;

    public String sign;

    public String timestamp;
    public long contentId;
    public long contentShardId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is packageStr, partnerId, prepayId, nonceStr, timestamp, sign, appId,
        // then couponCount, contentId and contentShardId. The Parcel constructor follows this
        // list, not the field list.
        dest.writeString(this.packageStr);
        dest.writeString(this.partnerId);
        dest.writeString(this.prepayId);
        dest.writeString(this.nonceStr);

        dest.writeString(this.timestamp);
        dest.writeString(this.sign);
        dest.writeString(this.appId);

        dest.writeInt(this.couponCount);
        dest.writeLong(this.contentId);
        dest.writeLong(this.contentShardId);
    }

    public OrderInfoPojo() {
    }

    /**
     * Mirrors writeToParcel's sequence. The seven strings come back-to-back, so any mismatch would
     * move values between string fields without an error.
     */
    protected OrderInfoPojo(Parcel in) {
        this.packageStr = in.readString();
        this.partnerId = in.readString();
        this.prepayId = in.readString();
        this.nonceStr = in.readString();

        this.timestamp = in.readString();
        this.sign = in.readString();
        this.appId = in.readString();

        this.couponCount = in.readInt();
        this.contentId = in.readLong();
        this.contentShardId = in.readLong();
    }

    public static final Parcelable.Creator<OrderInfoPojo> CREATOR = new Parcelable.Creator<OrderInfoPojo>() {
        @Override
        public OrderInfoPojo createFromParcel(Parcel source) {
            return new OrderInfoPojo(source);
        }

        @Override
        public OrderInfoPojo[] newArray(int size) {
            return new OrderInfoPojo[size];
        }
    };
}
