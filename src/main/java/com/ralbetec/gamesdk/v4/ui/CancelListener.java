/*
 * When the dialog it is attached to is cancelled, it cancels pending requests under four tags,
 * resets the dialog text to the loading string for its next showing, and finishes the activity
 * only when the static autoFinish flag is set.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final BaseSDKActivty activity;

    CancelListener( BaseSDKActivty baseSDKActivty ) {
        this.activity = baseSDKActivty;
    }

    public void onCancel( DialogInterface dialogInterface ) {
        this.activity.apiClient.cancelRequests( "Quick_login" );
        this.activity.apiClient.cancelRequests( "LGIFBT" );
        this.activity.apiClient.cancelRequests( "LGIGLT" );
        this.activity.apiClient.cancelRequests( "LGINOR" );
        this.activity.progressDialog.setMessage( this.activity.resourceLoader.getString( "com_ralbetec_loading" ) );
        if (BaseSDKActivty.autoFinish) {
            this.activity.finish();
        }
    }
}
