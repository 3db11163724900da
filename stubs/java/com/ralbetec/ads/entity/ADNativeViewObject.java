// Stand-in for the in-house ad SDK's view (banner) native-ad entity (not in the tree): the base fields
// only, parcelled in the same order as the other ADNativeObject kinds.
package com.ralbetec.ads.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ADNativeViewObject extends ADNativeObject {

    public ADNativeViewObject(int id, String session_id, float rating) {
        super(id, session_id, rating);
    }

    public ADNativeViewObject(Parcel in) {
        super(in);
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(session_id);
        dest.writeFloat(rating);
    }

    @Override
    public void readFromParcel(Parcel in) {
        id = in.readInt();
        session_id = in.readString();
        rating = in.readFloat();
    }

    public static final Parcelable.Creator<ADNativeViewObject> CREATOR = new Parcelable.Creator<ADNativeViewObject>() {
        @Override
        public ADNativeViewObject createFromParcel(Parcel in) {
            return new ADNativeViewObject(in);
        }

        @Override
        public ADNativeViewObject[] newArray(int size) {
            return new ADNativeViewObject[size];
        }
    };
}
