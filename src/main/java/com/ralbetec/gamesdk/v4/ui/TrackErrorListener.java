package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;

import com.ralbetec.gamesdk.volley.Response;
import com.ralbetec.gamesdk.volley.VolleyError;

/**
 * A failed tracking request is only logged; settings saved earlier are kept.
 */
class TrackErrorListener implements Response.ErrorListener {
    final BaseSDKActivty activity;

    TrackErrorListener( BaseSDKActivty baseSDKActivty ) {
        this.activity = baseSDKActivty;
    }

    public void onErrorResponse( VolleyError error ) {
        Log.e( "SDK", "Track err.." );
    }
}
