/*
 * Applies a tracking response to the session. With status true and error_code 0 it saves the raw
 * response to track.sdk, copies payment, id, phone, country, language, logging and payment-method
 * settings from data into the session store, hands pirate_id to the API client and requests the
 * payment config when a URL is given. Otherwise it logs, and resets the SDK session for error_code
 * 1 or 401. A missing required field throws and stops the stores that follow, so the session can
 * be left partly updated.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.text.TextUtils;
import android.util.Log;

import com.ralbetec.gamesdk.v4.commons.RalbetecUtils;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TrackResponseListener implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;

    TrackResponseListener( BaseSDKActivty baseSDKActivty ) {
        this.activity = baseSDKActivty;
    }

    public void onResponse( JSONObject response ) {
        try {
            boolean status = response.getBoolean( "status" );
            int error_code = response.getInt( "error_code" );
            if (status && error_code == 0) {
                Log.i( "CF", "get cki success.." );
                JSONObject data = response.getJSONObject( "data" );
                // fails the whole response when "update" is missing
                data.getJSONObject( "update" );
                // The file is written before the other fields are read, so track.sdk keeps the
                // response even if a later required field is missing.
                RalbetecUtils.writeFile( response.toString(), this.activity.getPackageName(), "track.sdk" );
                String payment_url = data.getString( "payment_url" );
                this.activity.sessionStore.setPaymentUrl( payment_url );
                this.activity.sessionStore.setPirateId( data.getString( "pirate_id" ) );
                if (data.has( "phone" )) {
                    this.activity.sessionStore.setSupportPhone( data.getString( "phone" ) );
                } else {
                    // Without a phone field a fixed fallback number is stored.
                    this.activity.sessionStore.setSupportPhone( "5550100" );
                    Log.d( "", "Phone support not available" );
                }
                String id = data.getString( "pirate_id" );
                this.activity.apiClient.setPirateId( id );
                // A present but empty payment_config_url is neither stored nor fetched, and the
                // config request goes out under the tag GRCFGT.
                if (data.has( "payment_config_url" )) {
                    String config_url = data.getString( "payment_config_url" );
                    if (!TextUtils.isEmpty( config_url )) {
                        this.activity.sessionStore.setPaymentConfigUrl( config_url );
                    }
                    Log.i( "System", "sys:" + config_url );
                    if (!TextUtils.isEmpty( config_url )) {
                        this.activity.apiClient.getPaymentConfig( "GRCFGT", config_url, this.activity.createPaymentConfigListener(), this.activity.createPaymentConfigErrorListener() );
                    }
                } else {
                    Log.e( "Track", "NO CONFIG URL FOUND" );
                }
                JSONArray media = data.getJSONArray( "payment_method" );
                Log.i( "paymentMethod", "paymentMethod:" + media.toString() );
                JSONArray languages = data.getJSONArray( "languages" );
                // Country defaults to "VN". location is read as a string first: {"location":false}
                // keeps the default, while {"location":{"countrycode":"US"}} gives "US"; any other
                // string throws at getJSONObject.
                String code = "VN";
                String location = data.getString( "location" );
                if (!location.equalsIgnoreCase( "false" )) {
                    code = data.getJSONObject( "location" ).getString( "countrycode" );
                    Log.i( this.activity.tag, "code" + code );
                }
                // payment_config is optional: a missing or non-array value is logged and an empty
                // array is stored.
                JSONArray paymentConfig = new JSONArray();
                try {
                    paymentConfig = data.getJSONArray( "payment_config" );
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e( "SDK", "Invalid PMCF" );
                }
                String gaId = data.getString( "ga_id" );
                boolean log = false;
                // Logging is stored as true only when debug is 1; 0, any other number, or no debug
                // field store false, and the suffix "1" or "2" in the log tells those two false
                // paths apart.
                if (data.has( "debug" )) {
                    if (data.getInt( "debug" ) == 1) {
                        log = true;
                        this.activity.sessionStore.setLogEnabled( log );
                        Log.i( "enableL", "enableLog:" + log );
                    } else {
                        log = false;
                        this.activity.sessionStore.setLogEnabled( log );
                        Log.i( "enableL", "enableLog:" + log + "1" );
                    }
                } else {
                    this.activity.sessionStore.setLogEnabled( log );
                    Log.i( "enableL", "enableLog:" + log + "2" );
                }
                // Every read is done by here, so a failed read above leaves these five values
                // unchanged while earlier stores, such as the payment URL and phone, remain.
                this.activity.sessionStore.setCountryCode( code );
                this.activity.sessionStore.setGaId( gaId );
                this.activity.sessionStore.setPaymentMethods( media.toString() );
                Log.e( "", "Allow:" + media.toString() );
                this.activity.sessionStore.setPaymentConfig( paymentConfig.toString() );
                this.activity.sessionStore.setLanguages( languages.toString() );
            } else {
                RalbetecGameSDK.getInstance().log( this.activity.tag, "TRACK:" + response.toString() );
                // Reached when status is false or error_code is nonzero;
                // {"status":true,"error_code":401} still resets the session, while other codes
                // only log the message.
                if (error_code == 1 || error_code == 401) {
                    Log.e( "RalbetecSDK", "token is invalid or expired" );
                    Log.i( this.activity.tag, "Manual reset" );
                    RalbetecGameSDK.getInstance().resetSession( this.activity );
                } else {
                    Log.e( "CKIError", "" + response.getString( "message" ) );
                }
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
            Log.i( "GameSDK", "JSONTrack Error" );
        }
    }
}
