// Stand-in for the Facebook SDK's LoginManager, bundled renamed as com.ralbetec.facebook (not served):
// Facebook sign-in is not available, so every login answers cancelled through the registered callback.
package com.ralbetec.facebook.login;

import android.app.Activity;

import com.ralbetec.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
