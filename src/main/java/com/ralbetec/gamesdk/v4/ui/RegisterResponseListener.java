/*
 * Handles the registration response. A true status saves the parsed login result as a session and
 * as its string form, broadcasts a login-success intent, calls the login fragment's callback and
 * then the SDK callback, each only if set, and finishes the activity. A false status shows the
 * server message and leaves the activity open. Both outcomes send a tracking event when
 * trackingCategory is non-empty.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralbetec.gamesdk.v4.commons.RalbetecPreferencesHelper;
import com.ralbetec.gamesdk.v4.commons.ConfigParser;
import com.ralbetec.gamesdk.v4.commons.MessageHelper;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseListener implements Response.Listener<JSONObject> {
    final BaseSDKActivty activity;

    RegisterResponseListener( BaseSDKActivty baseSDKActivty ) {
        this.activity = baseSDKActivty;
    }

    public void onResponse( JSONObject response ) {
        this.activity.logger.debug( this.activity.tag, response.toString() );
        // The progress dialog is hidden before status is read, so every outcome, including a parse
        // error, leaves it hidden.
        if (this.activity != null && !this.activity.isFinishing() && this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        try {
            boolean status = response.getBoolean( "status" );
            if (status) {
                if (!TextUtils.isEmpty( this.activity.trackingCategory )) {
                    this.activity.apiClient.sendTracking( this.activity.trackingCategory, "Register success" );
                }
                RalbetecUserLoginResult userLoginResult = ConfigParser.parseLoginResult( response );
                RalbetecPreferencesHelper helper = RalbetecPreferencesHelper.getInstance().init( this.activity );
                helper.saveSession( userLoginResult );
                helper.saveSessionData( ConfigParser.toSessionString( userLoginResult ) );
                // The broadcast carries this app's package name under pkgn and goes out before
                // either callback runs.
                Intent i = new Intent( "com.ralbetec.gamesdk.login.success" );
                Bundle extras = new Bundle();
                extras.putString( "pkgn", this.activity.getPackageName() );
                i.putExtras( extras );
                this.activity.sendBroadcast( i );
                if (this.activity.loginFragment.getLoginCallback() != null) {
                    this.activity.loginFragment.getLoginCallback().onLoginSuccess();
                }
                if (RalbetecGameSDK.getInstance().sdkCallback != null) {
                    RalbetecGameSDK.getInstance().sdkCallback.onUserLoginSuccess( userLoginResult );
                }
                this.activity.finish();
                return;
            }
            String errorMessage = response.getString( "message" );
            if (!(this.activity == null || this.activity.isFinishing())) {
                MessageHelper.showMessage( this.activity, errorMessage );
            }
            if (!TextUtils.isEmpty( this.activity.trackingCategory )) {
                // The tracking text is "Register error " plus the server message, for example
                // "Register error Email taken".
                this.activity.apiClient.sendTracking( this.activity.trackingCategory, "Register error " + errorMessage );
            }
        } catch (JSONException e) {
            // A missing status or message ends here: no message is shown and the activity stays
            // open.
            e.printStackTrace();
        }
    }
}
