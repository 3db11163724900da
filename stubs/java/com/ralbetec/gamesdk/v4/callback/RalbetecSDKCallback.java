// Stand-in for the bundled game SDK's callback to the host game (not in the tree; the name is this
// stand-in's): told when a user logs in or out.
package com.ralbetec.gamesdk.v4.callback;

import com.ralbetec.gamesdk.v4.model.RalbetecUserLoginResult;

public interface RalbetecSDKCallback {

    void onUserLoginSuccess(RalbetecUserLoginResult result);

    void onUserLogout(String userName);
}
