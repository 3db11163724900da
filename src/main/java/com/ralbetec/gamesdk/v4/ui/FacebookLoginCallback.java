/*
 * Callback for the social login flow: on success it passes the access token string to the
 * activity's loginWithFacebook to continue sign-in, while cancel and error are only logged under
 * the activity's tag and nothing else changes.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.util.Log;

import com.ralbetec.facebook.FacebookCallback;
import com.ralbetec.facebook.FacebookException;
import com.ralbetec.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final BaseSDKActivty activity;

    FacebookLoginCallback( BaseSDKActivty baseSDKActivty ) {
        this.activity = baseSDKActivty;
    }

    public void onSuccess( LoginResult result ) {
        Log.i( this.activity.tag, "LoginFB onSuccess with userID " + result.getAccessToken().getUserId() );
        if (result != null) {
            this.activity.loginWithFacebook( result.getAccessToken().getToken() );
        }
    }

    public void onCancel() {
        Log.i( this.activity.tag, "LoginFB onCancel" );
    }

    public void onError( FacebookException e ) {
        Log.i( this.activity.tag, "LoginFB onError" );
    }
}
