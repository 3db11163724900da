/*
 * Holds the data of one native offer-wall ad (name, description, rating, icon URL, an action
 * string and a point count, plus the parent's id and session id) and passes it through Parcels.
 * Instances come either from the eight-argument constructor or from CREATOR, which builds one from
 * a Parcel by reading values in the order writeToParcel wrote them.
 */
package com.ralbetec.ads.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralbetec.ads.util.Logger;

public class ADNativeOfferWallObject extends ADNativeObject {
	
	private String name;
	private String description;
	private String action;
	private String iconUrl;
	private int point;

	public ADNativeOfferWallObject(int id, String session_id, String name,
			String description, float rating, String iconUrl, String action, int point) {
		super(id, session_id, rating);
		this.id = id;
		this.session_id = session_id;
		this.name = name;
		this.description = description;
		this.rating = rating;
		this.iconUrl = iconUrl;
		this.action = action;
		this.point = point;
		Logger.info("ADOfferWallObject init with sesssionID:" + this.session_id);

	}

	public ADNativeOfferWallObject(Parcel in) {
		super(in);
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Values go out as int, three strings, float, two strings and a final int, and
		// readFromParcel reads them in this same sequence. A new field must be added at the same
		// position in both methods.
		dest.writeInt(id);
		dest.writeString(session_id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeFloat(rating);
		dest.writeString(iconUrl);
		dest.writeString(action);
		dest.writeInt(point);
	}

	@Override
	public void readFromParcel(Parcel in) {
		id = in.readInt();
		session_id = in.readString();
		name = in.readString();
		description = in.readString();
		rating = in.readFloat();
		iconUrl = in.readString();
		action = in.readString();
		point = in.readInt();
	}

	public static final Parcelable.Creator<ADNativeOfferWallObject> CREATOR = new Parcelable.Creator<ADNativeOfferWallObject>() {
		@Override
		public ADNativeOfferWallObject createFromParcel(Parcel in) {
			return new ADNativeOfferWallObject(in);
		}

		@Override
		public ADNativeOfferWallObject[] newArray(int size) {
			return new ADNativeOfferWallObject[size];
		}
	};

	public String getName() {
		return name;
	}
	
	public int getPoint() {
		return point;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return action;
	}

	public String getIconUrl() {
		return iconUrl;
	}
	
	public String getAction() {
		return action;
	}

}
