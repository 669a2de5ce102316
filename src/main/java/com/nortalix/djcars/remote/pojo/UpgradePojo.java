/*
 * Parcelable holder of seven public fields. The three Integer fields start at 0 and are unboxed
 * when written, so each must be non-null before writeToParcel is called or unboxing throws
 * NullPointerException.
 */
package com.nortalix.djcars.remote.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradePojo implements Parcelable {
	public Integer existNew = 0;
	public Integer newVc = 0;
	public String newVn;
	public String newBuild;
	public String downUrl;
	public Integer isForce = 0;
	public String updateDesp;
	
	/**
	 * Reads the values in the same order that writeToParcel writes them, and autoboxes the ints
	 * back into the Integer fields.
	 */
	public static final Parcelable.Creator<UpgradePojo> CREATOR = new Creator() {
		public UpgradePojo createFromParcel(Parcel source) {
			UpgradePojo p = new UpgradePojo();
			p.existNew = source.readInt();
			p.newVc = source.readInt();
			p.newVn = source.readString();
			p.newBuild = source.readString();
			p.downUrl = source.readString();
			p.isForce = source.readInt();
			p.updateDesp = source.readString();
			return p;
		}

		public UpgradePojo[] newArray(int size) {
			return new UpgradePojo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(existNew);
		dest.writeInt(newVc);
		dest.writeString(newVn);
		dest.writeString(newBuild);
		dest.writeString(downUrl);
		dest.writeInt(isForce);
		dest.writeString(updateDesp);
	}
}
