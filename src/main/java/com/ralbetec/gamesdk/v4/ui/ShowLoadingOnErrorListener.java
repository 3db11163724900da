package com.ralbetec.gamesdk.v4.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.v4.commons.MessageHelper;

/**
 * Shared Volley error handler that hides the progress dialog if it is showing, then shows the
 * generic error message.
 */
class ShowLoadingOnErrorListener implements Response.ErrorListener {
    final BaseSDKActivty activity;

    ShowLoadingOnErrorListener( BaseSDKActivty baseSDKActivty ) {
        this.activity = baseSDKActivty;
    }

    public void onErrorResponse( VolleyError error ) {
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        error.printStackTrace();
        MessageHelper.showMessage( this.activity, this.activity.resourceLoader.getString( "com_ralbetec_error" ) );
    }
}
