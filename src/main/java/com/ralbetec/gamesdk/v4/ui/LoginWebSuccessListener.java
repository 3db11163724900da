/*
 * After a web login succeeds, shows a confirmation message and, only while the activity is alive
 * and its login fragment is visible, replaces that fragment with a new payment dialog fragment
 * that reports back to the activity.
 */
package com.ralbetec.gamesdk.v4.ui;

import com.ralbetec.gamesdk.v4.commons.AlertDialogManager;
import com.ralbetec.gamesdk.v4.commons.MessageHelper;

class LoginWebSuccessListener implements AlertDialogManager.LoginWebListener {
    final BaseSDKActivty activity;

    LoginWebSuccessListener( BaseSDKActivty baseSDKActivty ) {
        this.activity = baseSDKActivty;
    }

    public void onLoginWebSuccess() {
        MessageHelper.showMessage( this.activity, "login facebook web successfully" );
        if (this.activity != null && !this.activity.isFinishing() && this.activity.loginFragment != null && this.activity.loginFragment.isVisible()) {
            this.activity.paymentFragment = new PaymentDialog();
            this.activity.paymentFragment.setCallback( this.activity );
            this.activity.paymentFragment.setArguments( this.activity.getIntent().getExtras() );
            // The payment fragment reuses the login fragment's container and gets the intent
            // extras as arguments, and its back-stack entry lets Back return to login.
            this.activity.getSupportFragmentManager().beginTransaction().replace( this.activity.getSupportFragmentManager().findFragmentByTag( "login_fragment_tag" ).getId(), this.activity.paymentFragment, "payment_fragment_tag" ).addToBackStack( "payment_fragment_tag" ).commit();
        }
    }
}
