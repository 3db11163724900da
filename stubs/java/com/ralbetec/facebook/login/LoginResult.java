// Stand-in for the Facebook SDK's LoginResult, bundled renamed as com.ralbetec.facebook (not served):
// the token of a successful login (never made here: login answers cancelled).
package com.ralbetec.facebook.login;

import com.ralbetec.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
