/*
 * Handles a JSON logout response whose status and error_code pick one of three outcomes: success
 * clears the local session, deletes session.sdk, tells the game callback the user name and sends
 * the logout request; error_code 2 opens the update-before-remove dialog; anything else shows the
 * server message. The dialog passed in is dismissed after any of them.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.app.Dialog;
import android.util.Log;
import android.widget.Toast;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.RalbetecUtils;
import com.ralbetec.gamesdk.v4.commons.SdkPaths;
import com.ralbetec.gamesdk.v4.core.RalbetecGameSDK;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutResponseListener implements Response.Listener<JSONObject> {
  private final Dialog dialog;
  final BaseSDKActivty activity;
  
  LogoutResponseListener(BaseSDKActivty activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }
  
  public void onResponse(JSONObject response) {
    this.activity.logger.e(this.activity.tag, response.toString());
    try {
      // Both fields are required: if either is missing the exception skips every branch, including
      // the dialog dismissal.
      boolean bool = response.getBoolean("status");
      int i = response.getInt("error_code");
      if (bool && i == 0) {
        // The progress dialog stays up across the logout request sent below, unless the activity
        // is finishing.
        if (this.activity.progressDialog != null && !this.activity.progressDialog.isShowing() && !this.activity.isFinishing())
          this.activity.progressDialog.show(); 
        // The user name is read before clearSession so the logout callback still receives it.
        String str = this.activity.sessionStore.getUserName();
        Log.e("SDK", "logout-" + str);
        String accessToken = this.activity.sessionStore.getAccessToken();
        this.activity.sessionStore.clearSession();
        RalbetecUtils.deleteFile(SdkPaths.rootPath + this.activity.getPackageName() + "/" + "session.sdk");
        if (RalbetecGameSDK.getInstance().sdkCallback != null)
          RalbetecGameSDK.getInstance().sdkCallback.onUserLogout(str); 
        // The access token was read before clearSession, so it is still the session's token.
        this.activity.apiClient.logout(accessToken, this.activity.createLogoutListener(), this.activity.createLogoutErrorListener());
      } else if (i == 2) {
        AlertDialogManager.showUpdateInfoBeforeRemove(this.activity, new LogoutDialogListener(this), this.activity.resourceLoader);
      } else {
        Toast.makeText(this.activity, response.getString("message"), Toast.LENGTH_SHORT).show();
      } 
      if (this.dialog != null)
        this.dialog.dismiss(); 
      return;
    } catch (JSONException jSONException) {
      jSONException.printStackTrace();
      return;
    } 
  }
}
