/*
 * Button handler for the dialog shown before account removal, reaching the activity through the
 * logout response listener that created it. Each button shows the progress dialog and sends a
 * request with the session's access token: removeAccount with 1 as its second argument, or
 * updateUserInfo with the activity's updateInfoParams and the entered text. Both use listeners
 * built by the activity's factory methods, and the dialog is handed to the success listener.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;

import com.ralbetec.gamesdk.v4.callback.RemoveAccountListener;

class LogoutDialogListener implements RemoveAccountListener {
    final LogoutResponseListener responseListener;

    LogoutDialogListener( LogoutResponseListener logoutResponseListener ) {
        this.responseListener = logoutResponseListener;
    }

    public void onRemoveClick( Dialog base ) {
        this.responseListener.activity.progressDialog.show();
        this.responseListener.activity.apiClient.removeAccount( this.responseListener.activity.sessionStore.getAccessToken(), 1, this.responseListener.activity.createRemoveAccountListener( base ), this.responseListener.activity.createRemoveAccountErrorListener() );
    }

    public void onUpdateAndRemoveClick( String updateContent, Dialog dialog ) {
        this.responseListener.activity.progressDialog.show();
        this.responseListener.activity.apiClient.updateUserInfo( this.responseListener.activity.updateInfoParams, null, this.responseListener.activity.sessionStore.getAccessToken(), updateContent, this.responseListener.activity.createUpdateInfoListener( dialog ), this.responseListener.activity.createUpdateInfoErrorListener() );
    }
}
