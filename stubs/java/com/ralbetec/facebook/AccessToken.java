// Stand-in for the Facebook SDK's AccessToken, bundled renamed as com.ralbetec.facebook (not served):
// nobody is ever logged in, so there is no current token.
package com.ralbetec.facebook;

import java.util.Collections;
import java.util.Set;

public final class AccessToken {

    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions != null ? permissions : Collections.<String>emptySet();
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
