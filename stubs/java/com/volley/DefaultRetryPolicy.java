// Stand-in for the readable DefaultRetryPolicy of the modified com.volley Volley fork (not served): Volley's own.
package com.volley;

public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
