/*
 * Checks a config response and, when it counts as successful, stores the same raw JSON text in the
 * session store and in the file config.sdk for the app's package; a failed response is only
 * logged.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.RalbetecUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ConfigResponseListener implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;

    ConfigResponseListener( BaseSDKActivty baseSDKActivty ) {
        this.activity = baseSDKActivty;
    }

    public void onResponse( JSONObject response ) {
        boolean status = true;
        RalbetecGameSDK.getInstance().log( "CF SC", String.valueOf( response.toString() ) );
        try {
            // When error_code is present it alone decides, so {"status":false,"error_code":0}
            // succeeds and any nonzero code fails; without it, status decides, and a response with
            // neither field succeeds. A JSON type error on either field counts as failure.
            boolean statusOk;
            if (response.has( "status" )) {
                statusOk = response.getBoolean( "status" );
            } else {
                statusOk = true;
            }
            if (response.has( "error_code" )) {
                if (response.getInt( "error_code" ) != 0) {
                    status = false;
                }
            } else {
                status = statusOk;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            status = false;
        }
        if (status) {
            Log.i( "GameSDK", "GameSDK:loadedCF for fast loading" );
            String spString = response.toString();
            this.activity.sessionStore.setConfig( spString );
            RalbetecUtils.writeFile( response.toString(), this.activity.getPackageName(), "config.sdk" );
            return;
        }
        Log.i( "", "get config error " + response.toString() );
    }
}
