/*
 * Handles a logout response: hides the progress dialog first, and on a true status shows the
 * logout message, finishes the activity when the session has a launch source, and brings the login
 * fragment to the front. A false status or a missing status field does nothing more.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import android.support.v4.app.FragmentManager;

import org.json.JSONException;
import org.json.JSONObject;

class LogoutSuccessResponseListener implements Response.Listener<JSONObject> {
  final BaseSDKActivty activity;
  
  LogoutSuccessResponseListener(BaseSDKActivty activity) {
    this.activity = activity;
  }
  
  public void onResponse(JSONObject response) {
    this.activity.logger.e(this.activity.tag, response.toString());
    if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing())
      this.activity.progressDialog.dismiss(); 
    try {
      boolean bool = response.getBoolean("status");
      if (bool) {
        Toast.makeText(this.activity, this.activity.resourceLoader.getString("com_ralbetec_logout_success"), Toast.LENGTH_SHORT).show();
        String str = "";
        // With no session store the launch source stays empty and the activity is not finished.
        if (this.activity.sessionStore != null)
          str = this.activity.sessionStore.getLaunchSource(); 
        // finish() does not return early, so the fragment work below still runs on the finishing
        // activity.
        if (!TextUtils.isEmpty(str))
          this.activity.finish(); 
        FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
        if (!fragmentManager.popBackStackImmediate("login_fragment_tag", 0) && fragmentManager.findFragmentByTag("login_fragment_tag") == null) {
          this.activity.loginFragment = new LoginFragment();
          Bundle bundle = new Bundle();
          bundle.putString("lang", this.activity.sessionStore.getLanguage());
          this.activity.loginFragment.setArguments(bundle);
          int i = fragmentManager.getBackStackEntryCount();
          int j = fragmentManager.findFragmentByTag("userinfo_fragment_tag").getId();
          int k = 0;
          // The entry count i is fixed before the loop and each popBackStack is queued, so index k
          // stays valid; every entry is popped inclusively (flag 1) except one whose id equals the
          // user info fragment's id.
          while (k < i) {
            int m = this.activity.getSupportFragmentManager().getBackStackEntryAt(k).getId();
            if (m != j)
              fragmentManager.popBackStack(m, 1); 
            k++;
          } 
          fragmentManager.beginTransaction().replace(fragmentManager.findFragmentByTag("userinfo_fragment_tag").getId(), this.activity.loginFragment, "login_fragment_tag").setTransition(4099).addToBackStack("login_fragment_tag").commit();
          return;
        } 
      } 
    } catch (JSONException jSONException) {
      jSONException.printStackTrace();
    } 
  }
}
