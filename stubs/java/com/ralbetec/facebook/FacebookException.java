// Stand-in for the Facebook SDK's FacebookException, bundled renamed as com.ralbetec.facebook (not
// served).
package com.ralbetec.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
