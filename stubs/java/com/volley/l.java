// Stand-in for the obfuscated ParseError (com.volley.l) of the modified Volley fork (not served).
package com.volley;

public class l extends u {

    public l(Throwable cause) {
        super(cause == null ? null : cause.toString(), cause, null);
    }
}
