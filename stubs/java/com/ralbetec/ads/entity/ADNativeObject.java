// Stand-in for the in-house ad SDK's base native-ad entity (not in the tree): id, session id and
// rating shared by ADNativeInterstitialObject and ADNativeOfferWallObject, which write and read the
// fields themselves (so the Parcel constructor here reads nothing).
package com.ralbetec.ads.entity;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ADNativeObject implements Parcelable {

    protected int id;
    protected String session_id;
    protected float rating;

    public ADNativeObject(int id, String session_id, float rating) {
        this.id = id;
        this.session_id = session_id;
        this.rating = rating;
    }

    public ADNativeObject(Parcel in) {
    }

    public abstract void readFromParcel(Parcel in);

    public String getSessionID() {
        return session_id;
    }
}
