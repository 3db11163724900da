/*
 * Error handler that dismisses the activity's progress dialog without checking whether it is
 * showing, prints the error and shows a short fixed "Error occurs" toast; the activity stays open.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DismissOnErrorListener implements Response.ErrorListener {
    final BaseSDKActivty activity;

    DismissOnErrorListener( BaseSDKActivty baseSDKActivty ) {
        this.activity = baseSDKActivty;
    }

    public void onErrorResponse( VolleyError error ) {
        this.activity.progressDialog.dismiss();
        error.printStackTrace();
        Toast.makeText( this.activity, "Error occurs", 0 ).show();
    }
}
