/*
 * Error handler for the config request that only logs under the "CF SC" tag; session state, the
 * config file and the UI are left untouched.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ConfigErrorListener implements Response.ErrorListener {
    final BaseSDKActivty activity;

    ConfigErrorListener( BaseSDKActivty baseSDKActivty ) {
        this.activity = baseSDKActivty;
    }

    public void onErrorResponse( VolleyError error ) {
        Log.i( "CF SC", "Unable to get config url" );
    }
}
