/*
 * Error handler for registration: logs the error and, when the activity is alive with its progress
 * dialog showing, hides it and shows the generic error message, so no message appears if the
 * dialog was not up. With the static autoFinish flag set it also clears the shared login state and
 * closes the activity.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralbetec.gamesdk.v4.commons.MessageHelper;

class RegisterErrorListener implements Response.ErrorListener {
    final BaseSDKActivty activity;

    RegisterErrorListener( BaseSDKActivty baseSDKActivty ) {
        this.activity = baseSDKActivty;
    }

    public void onErrorResponse( VolleyError error ) {
        error.printStackTrace();
        this.activity.logger.e( this.activity.tag, "register Error" );
        if (this.activity != null && !this.activity.isFinishing() && this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
            MessageHelper.showMessage( this.activity, this.activity.resourceLoader.getString( "com_ralbetec_error" ) );
        }
        if (BaseSDKActivty.autoFinish) {
            BaseSDKActivty.clearLoginState();
            this.activity.finish();
        }
    }
}
