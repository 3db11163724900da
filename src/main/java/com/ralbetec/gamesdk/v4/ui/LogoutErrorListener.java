/*
 * Error handler for logout: hides the progress dialog if shown, brings the login fragment back to
 * the front, then finishes the activity.
 */
package com.ralbetec.gamesdk.v4.ui;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import android.support.v4.app.FragmentManager;

class LogoutErrorListener implements Response.ErrorListener {
    final BaseSDKActivty activity;

    LogoutErrorListener( BaseSDKActivty baseSDKActivty ) {
        this.activity = baseSDKActivty;
    }

    public void onErrorResponse( VolleyError error ) {
        if (this.activity.progressDialog != null && this.activity.progressDialog.isShowing()) {
            this.activity.progressDialog.dismiss();
        }
        error.printStackTrace();
        FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
        // Flags 0 pops the entries above the login_fragment_tag entry and keeps that entry; a new
        // login fragment, in the session's language, is built only when no such entry and no
        // fragment with that tag exist.
        if (!fragmentManager.popBackStackImmediate( "login_fragment_tag", 0 ) && fragmentManager.findFragmentByTag( "login_fragment_tag" ) == null) {
            this.activity.loginFragment = new LoginFragment();
            Bundle bundle = new Bundle();
            bundle.putString( "lang", this.activity.sessionStore.getLanguage() );
            this.activity.loginFragment.setArguments( bundle );
            int stackCount = fragmentManager.getBackStackEntryCount();
            int fFragId = fragmentManager.findFragmentByTag( "userinfo_fragment_tag" ).getId();
            // The count is read once and each popBackStack call is queued rather than run at once,
            // so index i still points into the original stack; every entry is popped inclusively
            // (flag 1) except one whose id equals the user info fragment's id.
            for (int i = 0; i < stackCount; i++) {
                int aId = this.activity.getSupportFragmentManager().getBackStackEntryAt( i ).getId();
                if (aId != fFragId) {
                    fragmentManager.popBackStack( aId, 1 );
                }
            }
            fragmentManager.beginTransaction().replace( fragmentManager.findFragmentByTag( "userinfo_fragment_tag" ).getId(), this.activity.loginFragment, "login_fragment_tag" ).setTransition( 4099 ).addToBackStack( "login_fragment_tag" ).commit();
        }
        this.activity.finish();
    }
}
