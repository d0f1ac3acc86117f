/*
 * Holds one banner entry (an id, an icon string and a circle type id) and lets Android pass it
 * between components as a Parcelable. Parcel data is written by writeToParcel and rebuilt through
 * CREATOR, which calls the Parcel constructor.
 */
package com.zenmelia.lonsdle.obj;

import android.os.Parcel;
import android.os.Parcelable;

public class BannerBean implements Parcelable {
	private int tId;
	private String icon;
	private int circleTypeId;

	public int gettId() {
		return tId;
	}

	public void settId(int tId) {
		this.tId = tId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getCircleTypeId() {
		return circleTypeId;
	}

	public void setCircleTypeId(int circleTypeId) {
		this.circleTypeId = circleTypeId;
	}

	/**
	 * Reads in the exact order writeToParcel writes (int, String, int); changing one side without
	 * the other shifts every later value.
	 */
	public BannerBean(Parcel source) {
		tId = source.readInt();
		icon = source.readString();
		circleTypeId = source.readInt();
	}

	public BannerBean() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(tId);
		dest.writeString(icon);
		dest.writeInt(circleTypeId);
	}

	/**
	 * Android looks up this exact static field by name to unparcel the class.
	 */
	public static final Parcelable.Creator<BannerBean> CREATOR = new Parcelable.Creator<BannerBean>() {
		@Override
		public BannerBean createFromParcel(Parcel source) {
			return new BannerBean(source);
		}

		@Override
		public BannerBean[] newArray(int size) {
			return new BannerBean[size];
		}

	};
}
