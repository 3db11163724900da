// Stand-in for the bundled game SDK's login result model (not in the tree): the signed-in user and
// tokens.
package com.ralbetec.gamesdk.v4.model;

public class RalbetecUserLoginResult {

    public String userId;
    public String username;
    public String accessToken;
    public String refreshToken;
    public String expireDate;
}
