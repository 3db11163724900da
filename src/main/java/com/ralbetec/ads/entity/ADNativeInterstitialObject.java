/*
 * Holds the data of one native interstitial ad (name, description, rating, icon and image URLs,
 * plus the id and session id kept in the parent class) and passes it between Android components as
 * a Parcelable. CREATOR rebuilds an instance through the Parcel constructor, which reads the
 * values back in the order writeToParcel wrote them.
 */
package com.ralbetec.ads.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetec.ads.util.Logger;

public class ADNativeInterstitialObject extends ADNativeObject {

	private String name;
	private String description;
	private String imageUrl;
	private String iconUrl;

	public ADNativeInterstitialObject(int id, String session_id, String name,
			String description, float rating, String iconUrl, String imageUrl) {
		// id, session_id and rating are fields of the parent class; they are assigned again below
		// alongside this class's own fields.
		super(id, session_id, rating);
		this.id = id;
		this.session_id = session_id;
		this.name = name;
		this.description = description;
		this.rating = rating;
		this.iconUrl = iconUrl;
		this.imageUrl = imageUrl;
		Logger.info("ADInterstitialObject init with sesssionID:" + this.session_id);

	}

	public ADNativeInterstitialObject(Parcel in) {
		super(in);
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order (int, string, string, string, float, string, string) must match
		// readFromParcel exactly, because a Parcel is read by position and any reordering shifts
		// every later value.
		dest.writeInt(id);
		dest.writeString(session_id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeFloat(rating);
		dest.writeString(iconUrl);
		dest.writeString(imageUrl);
	}

	@Override
	public void readFromParcel(Parcel in) {
		id = in.readInt();
		session_id = in.readString();
		name = in.readString();
		description = in.readString();
		rating = in.readFloat();
		iconUrl = in.readString();
		imageUrl = in.readString();
	}

	public static final Parcelable.Creator<ADNativeInterstitialObject> CREATOR = new Parcelable.Creator<ADNativeInterstitialObject>() {
		@Override
		public ADNativeInterstitialObject createFromParcel(Parcel in) {
			return new ADNativeInterstitialObject(in);
		}

		@Override
		public ADNativeInterstitialObject[] newArray(int size) {
			return new ADNativeInterstitialObject[size];
		}
	};

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

}
