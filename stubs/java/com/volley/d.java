// Stand-in for the obfuscated DefaultRetryPolicy (com.volley.d) of the modified Volley fork (not served).
package com.volley;

public class d extends DefaultRetryPolicy {

    public d(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
