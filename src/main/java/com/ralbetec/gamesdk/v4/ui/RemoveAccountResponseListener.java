/*
 * Handles a remove-account response for the dialog that started it. A true status sends
 * removeAccount again with 0 as the second argument, passing this dialog to the next listener, and
 * dismisses the dialog while the progress dialog stays up; a false status hides the progress
 * dialog. In both cases the server message is shown as a long toast.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class RemoveAccountResponseListener implements Response.Listener<JSONObject> {
    private final Dialog dialog;
    final BaseSDKActivty activity;

    RemoveAccountResponseListener( BaseSDKActivty baseSDKActivty, Dialog dialog ) {
        this.activity = baseSDKActivty;
        this.dialog = dialog;
    }

    public void onResponse( JSONObject response ) {
        this.activity.logger.e( this.activity.tag, response.toString() );
        // Shown only when the dialog exists and is not already showing.
        if (!(this.activity.progressDialog == null || this.activity.progressDialog.isShowing())) {
            this.activity.progressDialog.show();
        }
        try {
            if (response.getBoolean( "status" )) {
                this.activity.apiClient.removeAccount( this.activity.sessionStore.getAccessToken(), 0, this.activity.createRemoveAccountListener( this.dialog ), this.activity.createRemoveAccountErrorListener() );
                this.dialog.dismiss();
            } else if (this.activity.progressDialog != null) {
                this.activity.progressDialog.dismiss();
            }
            Toast.makeText( this.activity, response.getString( "message" ), 1 ).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
