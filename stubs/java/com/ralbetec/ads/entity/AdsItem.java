// Stand-in for the in-house ad SDK's offer/video ad item (not in the tree): an empty Parcelable,
// since the stand-in AdRequest never delivers items.
package com.ralbetec.ads.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AdsItem implements Parcelable {

    public AdsItem() {
    }

    protected AdsItem(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<AdsItem> CREATOR = new Parcelable.Creator<AdsItem>() {
        @Override
        public AdsItem createFromParcel(Parcel in) {
            return new AdsItem(in);
        }

        @Override
        public AdsItem[] newArray(int size) {
            return new AdsItem[size];
        }
    };
}
