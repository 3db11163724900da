// Part of the stand-in for the bundled game SDK's core (sign-in/payment): the smallest form of its
// login screen (not in the tree), with the members the ui/*Listener classes use; it shows nothing.
package com.ralbetec.gamesdk.v4.ui;

import android.support.v4.app.Fragment;

public class LoginFragment extends Fragment {

    public interface LoginCallback {
        void onLoginSuccess();
    }

    private LoginCallback loginCallback;

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }
}
