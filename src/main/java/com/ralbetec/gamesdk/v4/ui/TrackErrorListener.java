/*
 * Error handler for the tracking request that only logs a short message; none of the session
 * values the success handler sets are touched.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TrackErrorListener implements Response.ErrorListener {
    final BaseSDKActivty activity;

    TrackErrorListener( BaseSDKActivty baseSDKActivty ) {
        this.activity = baseSDKActivty;
    }

    public void onErrorResponse( VolleyError error ) {
        Log.e( "SDK", "Track err.." );
    }
}
